/*
 * Writes an exportable sub-report as one pretty-printed XML file named after its data set and
 * returns that file's absolute path. With no data, it only creates an empty empty_report.xml. The
 * private export walks the table with an XmlCursor, emitting one element for the table, one child
 * per row named after the row name, and one text element per column. A cell that is itself a table
 * recurses into a nested element tree under its column name.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.support.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

class XmlExporter implements Exporter {

	@Override
	public String export( ExportableSubReport subReport, String folder, boolean headerRow ) throws IOException
	{
		if (!subReport.hasExportableData()) {
			File file = new File(folder, "empty_report.xml");
			FileUtils.touch(file);
			return file.getAbsolutePath();
		}

		ExportableData exportableData = subReport.getExportableData();
		File file = new File(folder, exportableData.getDataName() + ".xml");
		XmlObject xmlObject = XmlObject.Factory.newInstance();
		XmlCursor cursor = xmlObject.newCursor();
		// Moves the cursor inside the empty document so the first beginElement creates the root
		// element.
		cursor.toNextToken();
		export( exportableData, cursor, exportableData.getDataName() );
		cursor.dispose();
		try {
			xmlObject.save( file, new XmlOptions().setSavePrettyPrint() );
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return file.getAbsolutePath();
	}

	private void export( ExportableData tableModel, XmlCursor cursor, String nameInReport )
	{
		cursor.beginElement( nameInReport );
		for (int c = tableModel.getRowCount() - 1; c >= 0; c--) {
			cursor.beginElement( StringUtils.createXmlName(tableModel.getRowName()) );

			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				Object value = tableModel.getValueAt(c, i);
				String columnName = StringUtils.createXmlName(tableModel.getColumnName(i));
				// Columns whose generated XML name is blank are skipped entirely. Null values
				// produce no element, unlike CSV, where they become empty fields.
				if( org.apache.commons.lang3.StringUtils.isNotBlank( columnName ) ) {
					if (value instanceof ExportableData) {
						ExportableData exportableDataValue = (ExportableData) value;
						export( exportableDataValue, cursor, columnName);
					} else if (value != null) {
						cursor.insertElementWithText(columnName, String.valueOf(value));
					}
				}
			}

			// Returns the cursor from inside the row element to the table element, so the next row
			// is added under the same table.
			cursor.toParent();
		}

		// Leaves the cursor at the parent, so a nested table returns control with the cursor back
		// in the enclosing row.
		cursor.toParent();
	}
}
