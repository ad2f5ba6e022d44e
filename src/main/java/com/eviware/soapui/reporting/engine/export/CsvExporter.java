/*
 * Writes an exportable sub-report's table to CSV files in a folder and returns the absolute path
 * of the top-level file. With no data, the public export only creates an empty empty_report.csv.
 * Otherwise it hands off to a recursive private export that writes one file per table. A cell that
 * is itself a table gets its own file, and the parent row holds that file's path. A name-to-count
 * map shared across the recursion numbers nested files whose names repeat.
 */
package com.eviware.soapui.reporting.engine.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class CsvExporter implements Exporter {

    @Override
    public String export(ExportableSubReport subReport, String folder, boolean headerRow) throws IOException {
        if (!subReport.hasExportableData()) {
            File file = new File(folder, "empty_report.csv");
            FileUtils.touch(file);
            return file.getAbsolutePath();
        }

        ExportableData exportableData = subReport.getExportableData();
        // A fresh counter map per top-level call, so numbering restarts with each export.
        Map<String, Integer> dataCount = new HashMap<>();
        return export(folder, headerRow, exportableData, dataCount, false);

    }

    /**
     * Counts this data name before building the file name, so the first occurrence is 1 and each
     * repeat adds one.
     */
    private String export(String folder, boolean headerRow, ExportableData exportableData, Map<String, Integer> dataCount, boolean isSubreport) throws IOException {
        String dataName = exportableData.getDataName();
        if (dataCount.containsKey(dataName)) {
            dataCount.put(dataName, dataCount.get(dataName)+ 1);
        } else {
            dataCount.put(dataName, 1);
        }

        // If it is a subreport, the datasets will need to maintain order of appearance so append number to datasets with repeating data set names
        if(isSubreport) {
            // For example, the second nested table named Rows is written to Rows-2.csv. The
            // top-level table keeps its plain name even though it is counted too.
            dataName = dataName + "-" + dataCount.get(dataName);
        }
        File file = new File(folder, dataName + ".csv");
        try (CSVWriter writer = new CSVWriter(new FileWriter(file), ',')) {
            StringList values = new StringList();
            if (headerRow) {
                for (int i = 0; i < exportableData.getColumnCount(); i++) {
                    values.add(exportableData.getColumnName(i));
                }
                writer.writeNext(values.toStringArray());
                // Cleared so the header names are not carried into the first data row.
                values.clear();
            }

            for (int c = 0; c < exportableData.getRowCount(); c++) {
                for (int i = 0; i < exportableData.getColumnCount(); i++) {
                    Object value = exportableData.getValueAt(c, i);
                    if (value instanceof ExportableData) {
                        ExportableData exportableDataValue = (ExportableData) value;
                        // Recurses while this writer is still open: the nested file is fully
                        // written before its path becomes this cell's value.
                        values.add(export(folder, headerRow, exportableDataValue, dataCount, true));

                    } else {
                        // A null cell becomes an empty field, so every row keeps the full column
                        // count.
                        values.add(value == null ? "" : String.valueOf(value));
                    }
                }
                writer.writeNext(values.toStringArray());
                values.clear();
            }
        }
        return file.getAbsolutePath();
    }
}
