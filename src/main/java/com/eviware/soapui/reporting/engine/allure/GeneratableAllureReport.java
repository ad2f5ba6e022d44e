/*
 * Represents one Allure report choice and opens the result with the Allure command-line tool. The
 * output folder lives in the settings under "GeneratableAllureReport@Folder"; the configuration
 * form, once built, writes its value there on each generate, which then hands the folder and
 * collector to AllureReportEngine.createReport. openInBrowser runs "allure serve <path>" on a pool
 * thread, prefixed with "cmd /c" on Windows, logs the tool's output and shows a message when the
 * process cannot start or is interrupted.
 */
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.util.ReadyTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class GeneratableAllureReport implements GeneratableReport {
    public static final String RUN_IN_CMD = "cmd /c";
    public static final String ALLURE_SERVE_COMMAND = "allure serve %s";
    public static final String ARGUMENT_SEPARATOR = " ";
    public static final String ALLURE_REPORT_NOT_OPENED_MESSAGE_KEY = "GeneratableAllureReport.NotOpened";
    public static final String ALLURE_REPORT_INTERRUPTED_MESSAGE_KEY = "GeneratableAllureReport.Interrupted";
    /**
     * Settings key holding the output folder, "GeneratableAllureReport@Folder".
     */
    private static final String FOLDER_SETTING = GeneratableAllureReport.class.getSimpleName() + "@Folder";
    private static final Logger logger = Logger.getLogger(GeneratableAllureReport.class);
    private static final MessageSupport messages = MessageSupport.getMessages(GeneratableAllureReport.class);
    private static final String REPORT_DESCRIPTION = "The folder that will contain Allure report data.";
    private static final String REPORT_FORM_NAME = "Config";
    private final String reportFolderComponentName = "Folder";
    private final ThreadPoolExecutor threadPoolExecutor;
    /**
     * Built lazily by getConfigurationComponent; once it exists its folder value overrides the
     * stored setting in generate.
     */
    private SwingXFormImpl form;
    private AllureReportCollector collector;

    GeneratableAllureReport(AllureReportCollector collector) {
        this.collector = collector;
        this.threadPoolExecutor = ThreadPools.getThreadPool();
    }

    @Override
    public String getName() {
        return "Allure Report";
    }

    @Override
    public String generate(Settings settings) throws Exception {
        // The form's current field value is saved first, so the folder typed by the user wins over
        // the stored one.
        if (form != null) {
            settings.setString(FOLDER_SETTING, form.getComponentValue(reportFolderComponentName));
        }

        // An empty default makes createReport ask for a folder with a dialog.
        String folder = settings.getString(FOLDER_SETTING, "");

        return AllureReportEngine.createReport(folder, collector);
    }

    @Override
    public String[] generate(Settings settings, String[] jrFormats, String folder) throws Exception {
        // Results always go into an "allure-results" subfolder, e.g. "out" becomes
        // "out/allure-results" on Unix-like systems; a blank folder becomes just "allure-results".
        if (StringUtils.isBlank(folder)) {
            folder = "allure-results";
        } else {
            folder = folder + File.separator + "allure-results";
        }

        // Storing the folder in the settings is how the one-argument generate receives it.
        settings.setString(FOLDER_SETTING, folder);
        return new String[]{generate(settings)};
    }

    @Override
    public JComponent getConfigurationComponent(Settings settings) {
        // The form is created once and reused; only its field value is refreshed from the settings
        // on each call.
        if (form == null) {
            form = new SwingXFormImpl(REPORT_FORM_NAME);
            form.addTextField(reportFolderComponentName, REPORT_DESCRIPTION, XForm.FieldType.FOLDER);
        }
        form.setComponentValue(reportFolderComponentName, settings.getString(FOLDER_SETTING, ""));
        String labelNameFormatString = "Learn about %s";
        JLabel helpLink = UISupport.createLabelLink("/testing/reports/existing/allure.html",
                String.format(labelNameFormatString, getName()));

        JPanel panel = form.getPanel();
        UISupport.setFocusLineBorder(helpLink);

        return UISupport.createPanelWithLearnAboutLink(panel, helpLink);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void release() {
    }

    @Override
    public void openInBrowser(String reportPath) {
        // Runs on a pool thread because the process output is read and waited for until allure
        // serve exits.
        this.threadPoolExecutor.execute(() -> openAllureReport(reportPath));
    }

    private void openAllureReport(String reportPath) {
        // The command is built with an empty path, trimmed to drop the trailing space and split on
        // spaces, e.g. on Windows ["cmd", "/c", "allure", "serve"]; the report path is then added
        // as a single argument so spaces inside it are not split.
        List<String> allureServeCommand = new ArrayList<>(Arrays.asList(buildAllureServeCommand("").trim().split(ARGUMENT_SEPARATOR)));
        allureServeCommand.add(reportPath);
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(allureServeCommand);
            // Error output is merged into standard output so one reader drains both streams.
            processBuilder.redirectErrorStream(true);
            logger.info("Opening allure report at path %s".formatted(reportPath));
            Process allureServeProcess = processBuilder.start();
            // Reads and logs output until the stream ends, then waits for the process to finish.
            redirectProcessOutputToLogger(allureServeProcess);
            allureServeProcess.waitFor();
        } catch (IOException e) {
            // An IOException here comes from starting the process, for example when the allure
            // executable cannot be found.
            UISupport.showInfoMessage(messages.get(ALLURE_REPORT_NOT_OPENED_MESSAGE_KEY), "Allure executable not found");
        } catch (InterruptedException e) {
            // Restores the interrupt flag before telling the user the command was interrupted.
            Thread.currentThread().interrupt();
            UISupport.showInfoMessage(messages.get(ALLURE_REPORT_INTERRUPTED_MESSAGE_KEY), "Allure serve command interrupted");
        }
    }

    private String buildAllureServeCommand(String path) {
        // With an empty path this gives "allure serve " with a trailing space.
        var allureServeCommand = ALLURE_SERVE_COMMAND.formatted(path);
        if (ReadyTools.isWindows()) {
            return "%s %s".formatted(RUN_IN_CMD, allureServeCommand);
        }
        return allureServeCommand;
    }

    private void redirectProcessOutputToLogger(Process process) {
        // Each output line is logged at info level; a read failure is logged as a warning and ends
        // the loop.
        try (BufferedReader processInputStreamReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = processInputStreamReader.readLine()) != null) {
                logger.info(line);
            }
        }catch (IOException e){
            logger.warn("Could not redirect process output!");
        }
    }
}
