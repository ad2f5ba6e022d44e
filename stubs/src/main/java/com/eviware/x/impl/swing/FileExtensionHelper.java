// Stand-in for the host platform's file-chooser filters: extension lists per file type and one filter for all.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.types.StringList;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileExtensionHelper {
    public static String getAllSupportedFilesFilterName() {
        return "All supported files";
    }

    public static StringList getExcelFileFilterExtensions() {
        return new StringList(new String[]{"xls", "xlsx", "xlsm"});
    }

    public static StringList getCsvFileFilterExtensions() {
        return new StringList(new String[]{"csv"});
    }

    /**
     * The filters of a chooser by name: first the given one with every extension, then one per list (named by
     * its extensions) unless only the combined one is wanted.
     */
    public static Map<String, StringList> buildAllSupportedFilesExtensions(String allSupportedFilesFilterName,
                                                                           boolean combinedOnly,
                                                                           StringList... extensionLists) {
        Map<String, StringList> filters = new LinkedHashMap<>();
        StringList all = new StringList();
        for (StringList extensions : extensionLists) {
            all.addAll(extensions);
        }
        filters.put(allSupportedFilesFilterName, all);
        if (!combinedOnly) {
            for (StringList extensions : extensionLists) {
                filters.put(String.join(", ", extensions).toUpperCase() + " files", extensions);
            }
        }
        return filters;
    }

    public static String getExcelAndCSVFileFilterName() {
        return "Excel and CSV files";
    }

    /**
     * One filter for Excel and CSV files together.
     */
    public static Map<String, StringList> getExcelAndСsvFileFilterExtensions() {
        return buildAllSupportedFilesExtensions(getExcelAndCSVFileFilterName(), true, getExcelFileFilterExtensions(),
                getCsvFileFilterExtensions());
    }
}
