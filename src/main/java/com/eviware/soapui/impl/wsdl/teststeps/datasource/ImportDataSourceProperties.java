/*
 * Builds a list of property names from a CSV or Excel file. The constructor does all the work: it
 * picks or takes a file path, chooses a reader by file extension, and opens a settings dialog
 * whose OK handler fills `properties`. Callers then read that list with `getProperties`. The
 * form-field members are assigned only when a dialog builds its content. They are read later by
 * that dialog's OK handler and, for CSV, by the focus listeners that reset invalid input. If the
 * file dialog or a settings dialog is cancelled, the list stays empty.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportDataSourceProperties {

    private final static Logger log = LogManager.getLogger(ImportDataSourceProperties.class);

    private static final MessageSupport messages = MessageSupport.getMessages(ImportDataSourceProperties.class);
    /**
     * Extensions are compared case-insensitively, so "DATA.CSV" or "Book.XLSX" select the same
     * reader as their lower-case forms.
     */
    private static final String CSV = "csv";
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";
    private static final String XLSM = "xlsm";

    /**
     * Only the fields of the dialog that was actually built get assigned. For example, after an
     * Excel import, `row`, `separator` and `trimValues` remain null.
     */
    private SBTextField worksheet;
    private SBTextField row;
    private SBTextField startCell;
    private SBTextField separator;
    private JCheckBox trimValues;

    /**
     * Receives the imported names through `addAll` or `add` in the OK handlers. `getProperties`
     * returns this same list object.
     */
    private List<String> properties = new ArrayList<>();

    /**
     * Held in a field so the anonymous CSV handler can name the dialog explicitly when the file is
     * not found.
     */
    private SimpleDialog csvDialog;

    /**
     * A null path is treated as "". With `showFileDialog` set, the path only seeds the file
     * chooser and the chosen file replaces it. Otherwise the given path's extension decides the
     * reader directly.
     */
    public ImportDataSourceProperties(String filePath, boolean showFileDialog) {
        if (filePath == null) {
            filePath = "";
        }

        String allSupportedFilesFilterName = FileExtensionHelper.getAllSupportedFilesFilterName();
        Map<String, StringList> extensions = FileExtensionHelper.buildAllSupportedFilesExtensions(allSupportedFilesFilterName, false,
                FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getCsvFileFilterExtensions());

        if (showFileDialog) {
            File file = UISupport.getFileDialogs().openFile(this, messages.get("ImportDataSourceProperties.Dialog.File.Hint.PropertiesFile"), extensions, allSupportedFilesFilterName, filePath);
            // A cancelled chooser returns here before any reader runs, so `properties` stays
            // empty.
            if (file == null) {
                return;
            }

            filePath = file.getPath();
        }

        // The extension is the text after the last dot, or "" when there is none. For example,
        // "data" yields "" and falls through to the unsupported-format message.
        String fileExtension = FilenameUtils.getExtension(filePath);

        if (fileExtension.equalsIgnoreCase(CSV)) {
            setPropertiesFromCsv(filePath);
        } else if (fileExtension.equalsIgnoreCase(XLS) || fileExtension.equalsIgnoreCase(XLSX) || fileExtension.equalsIgnoreCase(XLSM)) {
            setPropertiesFromXls(filePath);
        } else {
            handleUnsupportedFileFormat();
        }
    }

    public List<String> getProperties() {
        return properties;
    }

    /**
     * Collects a worksheet name and a start cell, then delegates extraction to
     * `ExcelPropertiesExtractor` when OK is pressed.
     */
    private void setPropertiesFromXls(String file) {

        SimpleDialog propsDialog = new SimpleDialog(messages.get("ImportDataSourceProperties.Dialog.Name.ImportProperties"), null, null, true) {
            @Override
            protected Component buildContent() {
                SimpleForm wizardForm = new SimpleForm();
                wizardForm.addSpace(10);
                worksheet = wizardForm.appendTextField(messages.get("ImportDataSourceProperties.Dialog.Label.Worksheet"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.Worksheet"));
                startCell = wizardForm.appendTextField(
                        messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.StartCell"), 5);
                // "A1" is the default start cell the user can overwrite before pressing OK.
                startCell.setText("A1");
                wizardForm.addSpace(10);
                return wizardForm.getPanel();
            }

            @Override
            protected boolean handleOk() {
                try {
                    // If `parse` throws, `addAll` is never reached, so a failed attempt adds
                    // nothing to the list.
                    properties.addAll(new ExcelPropertiesExtractor(new File(file)).parse(worksheet.getText(), startCell.getText()));
                } catch (ExcelPropertiesExtractor.WrongStartCellException e) {
                    UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.WrongStartCell"));
                    // Returns false without calling `dispose`, so this handler does not close the
                    // dialog.
                    return false;
                } catch (Exception e) {
                    String reason = e.getMessage();
                    // A blank exception message is replaced by a generic incorrect-input text.
                    // Otherwise the message is appended after a "reason" prefix, and the result is
                    // appended to the failure heading.
                    if(StringUtils.isBlank(reason)) {
                        reason = messages.get("ImportDataSourceProperties.ErrorMessage.IncorrectInputData");
                    } else {
                        reason = messages.get("ImportDataSourceProperties.ErrorMessage.Reason") + e.getMessage();
                    }
                    UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.ErrorMessage.FailedImportProperties") + reason);
                    Logging.logError(e);
                    return false;
                }
                dispose();
                return true;
            }

            @Override
            protected boolean handleCancel() {
                dispose();
                return true;
            }
        };
        propsDialog.setResizable(false);
        propsDialog.setVisible(true);
    }

    /**
     * Collects a separator, a one-based row number and a trim option, then reads that single CSV
     * record when OK is pressed.
     */
    private void setPropertiesFromCsv(String file) {
        csvDialog = new SimpleDialog(messages.get("ImportDataSourceProperties.Dialog.Name.ImportProperties"), null, null, true) {
            @Override
            protected Component buildContent() {
                SimpleForm wizardForm = new SimpleForm();
                wizardForm.addSpace(10);
                separator = wizardForm.appendTextField(messages.get("ImportDataSourceProperties.Dialog.Label.Separator"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.Separator"));
                separator.setColumns(5);
                separator.setText(",");
                // Clearing the separator field and leaving it shows an error and restores ",". A
                // field of spaces is not reset here, because `isEmpty` counts only zero-length
                // text.
                separator.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        if (StringUtils.isEmpty(separator.getText())) {
                            UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.InsertSeparatorValue"));
                            separator.setText(",");
                        }
                    }
                });
                row = wizardForm.appendTextField(messages.get("ImportDataSourceProperties.Dialog.Label.Row"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.Row"),
                        messages.get("ImportDataSourceProperties.Dialog.Label.Row"), 5);
                row.setText("1");
                // Leaving the row field runs `RowFocusListener`, which resets the field to "1"
                // when its text is not a positive integer.
                row.addFocusListener(new RowFocusListener());
                trimValues = wizardForm.appendCheckBox(messages.get("ImportDataSourceProperties.Dialog.CheckBox.Trim"),
                        messages.get("ImportDataSourceProperties.Dialog.CheckBox.TrimValues"), true);
                wizardForm.addSpace(10);
                return wizardForm.getPanel();
            }

            @Override
            protected boolean handleCancel() {
                dispose();
                return true;
            }

            @Override
            protected boolean handleOk() {
                // Only the first character after trimming is used as the delimiter. For example, "
                // ;| " gives ';'.
                // A separator of whitespace only, such as a tab, is used untrimmed.
                String separatorText = StringUtils.isBlank(separator.getText()) ? separator.getText() : separator.getText().trim();
                if (separatorText.isEmpty()) {
                    UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.InsertSeparatorValue"));
                    return false;
                }
                CSVFormat format = CSVFormat.newFormat(separatorText.charAt(0));
                // CSVFormat is immutable, so each setting returns a new instance
                format = format.withQuote('"');
                format = format.withRecordSeparator("\r\n");
                // Empty lines are skipped by the parser, so the row number counts only non-empty
                // records.
                format = format.withIgnoreEmptyLines(true);

                // The file is decoded with the JVM default charset, and try-with-resources closes
                // the parser on every exit from this block.
                try (CSVParser parser = CSVParser.parse(new File(file), Charset.defaultCharset(), format)) {
                    // The form's one-based row becomes a zero-based index; for example, "3"
                    // selects `readAll.get(2)`.
                    int rowFromForm = Integer.parseInt(row.getText()) - 1;
                    List<CSVRecord> readAll = parser.getRecords();
                    // With 2 records, a row of "3" gives index 2, which is not less than the size,
                    // so the nonexistent-row message is shown instead.
                    if(rowFromForm >= readAll.size()) {
                        UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.NonexistentRow"));
                        return false;
                    } else {
                        CSVRecord line = readAll.get(rowFromForm);
                        // Blank cells are skipped, so the record ",a, ,b" yields ["a", "b"]. When
                        // trimming is off, a cell such as " a " keeps its spaces.
                        for (String cell : line) {
                            if(StringUtils.isNotBlank(cell)) {
                                if(trimValues.isSelected()) {
                                    cell = cell.trim();
                                }
                                properties.add(cell);
                            }
                        }
                    }
                } catch (FileNotFoundException fne) {
                    log.warn(messages.get("ImportDataSourceProperties.Error.FileNotFound") + " [" + file+"]");
                    UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.FileNotFound"));
                    // This path disposes the dialog.
                    csvDialog.dispose();
                    return false;
                } catch (Exception e) {
                    Logging.logError(e);
                    handleUnsupportedFileFormat();
                    return false;

                }

                // The dialog is disposed only after the chosen record has been copied into
                // `properties`.
                dispose();
                return true;
            }
        };
        csvDialog.setResizable(false);
        csvDialog.setVisible(true);
    }

    /**
     * The same localized text is written to the log as a warning and shown to the user.
     */
    private void handleUnsupportedFileFormat() {
        log.warn(messages.get("ImportDataSourceProperties.Error.UnsupportedFileFormat"));
        UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.UnsupportedFileFormat"));
    }

    /**
     * Validates the row field when it loses focus. For example, "" gives the insert-row message,
     * "0" or "-2" give the greater-than-zero message, and "x" gives the integer message. Each case
     * restores "1".
     */
    private class RowFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            String rowText = row.getText();

            if (StringUtils.isBlank(rowText)) {
                UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.InsertRowNumber"));
                row.setText("1");
                return;
            }
            try {
                // Values that fit no `int`, such as "99999999999", also throw
                // `NumberFormatException` and are handled as non-integers.
                if (Integer.parseInt(rowText) <= 0) {
                    UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.RowGreaterZero"));
                    row.setText("1");
                }
            } catch (NumberFormatException e1) {
                UISupport.showErrorMessage(messages.get("ImportDataSourceProperties.Error.RowInteger"));
                row.setText("1");
            }
        }
    }
}
