// Stand-in for the host platform's XPath Match assertion: selects a value from the content with an XPath and compares
// it with the expected content (property expansions expanded, "*" as wildcard when allowed); configured in a dialog
// with a path and an expected-content editor and their toolbars.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.XPathContainsConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class XPathContainsAssertion extends WsdlMessageAssertion {
    public static final String ID = "XPath Match";
    public static final String LABEL = "XPath Match";
    public static final String DESCRIPTION = "Uses an XPath expression to select content from the target property and "
            + "compares the result to an expected value.";

    /**
     * Only the path, the expected content and the wildcard flag are kept. SoapUI's XPath Match
     * also stores options to ignore namespace differences and comments, which this stub neither
     * holds nor applies.
     */
    private String path;
    private String expectedContent;
    private boolean allowWildcards;
    private JTextArea pathArea;
    private JTextArea contentArea;
    private JCheckBox allowWildcardsCheckBox;
    private JDialog configurationDialog;
    private boolean configureResult;

    public XPathContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true);
        configurationChanged();
    }

    @Override
    protected void configurationChanged() {
        XPathContainsConfig settings = getXPathSettings();
        path = settings.getPath();
        expectedContent = settings.getContent();
        allowWildcards = settings.getAllowWildcards();
    }

    private XPathContainsConfig getXPathSettings() {
        return (XPathContainsConfig) getConfiguration().changeType(XPathContainsConfig.type);
    }

    private void saveSettings() {
        XPathContainsConfig settings = getXPathSettings();
        settings.setPath(path);
        settings.setContent(expectedContent);
        settings.setAllowWildcards(allowWildcards);
    }

    protected XPathContainsAssertion getAssertion() {
        return this;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        saveSettings();
    }

    public String getExpectedContent() {
        return expectedContent;
    }

    public void setExpectedContent(String expectedContent) {
        this.expectedContent = expectedContent;
        saveSettings();
    }

    public boolean isAllowWildcards() {
        return allowWildcards;
    }

    public void setAllowWildcards(boolean allowWildcards) {
        this.allowWildcards = allowWildcards;
        saveSettings();
    }

    public String getQueryType() {
        return "XPath";
    }

    public JTextArea getPathArea() {
        return pathArea;
    }

    public JTextArea getContentArea() {
        return contentArea;
    }

    @Override
    protected List<String> checkContent(String content) {
        List<String> errors = new ArrayList<>();
        if (StringUtils.isBlank(path)) {
            errors.add("Missing " + getQueryType() + " for " + getQueryType() + " Match assertion");
            return errors;
        }
        if (StringUtils.isBlank(content)) {
            errors.add("Missing content for " + getQueryType() + " Match assertion");
            return errors;
        }
        String expandedPath = PropertyExpander.expandProperties(getAssertable().getModelItem(), path);
        // Only the first selected node's value is taken and compared as a plain string. SoapUI
        // compares element results as XML fragments, so the stub can fail or pass where SoapUI
        // would not.
        String actual = XmlUtils.selectFirstNodeValue(JsonUtil.toXml(content), expandedPath);
        String expected = PropertyExpander.expandProperties(getAssertable().getModelItem(),
                expectedContent == null ? "" : expectedContent);
        if (actual == null) {
            errors.add("Missing content for xpath [" + path + "] in message");
        } else if (!matches(expected, actual)) {
            errors.add("XPathContains comparison failed for path [" + path + "], expecting [" + expected
                    + "], actual was [" + actual + "]");
        }
        return errors;
    }

    protected boolean matches(String expected, String actual) {
        if (allowWildcards && expected.contains("*")) {
            String[] parts = expected.split("\\*", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                regex.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
            }
            return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(actual).matches();
        }
        return expected.equals(actual);
    }

    /**
     * Adds the path editor's own actions; subclasses add theirs before calling this.
     */
    public void addPathEditorActions(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(new DeclareNamespacesAction()));
    }

    public void addMatchEditorActions(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(new SelectFromCurrentAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new TestPathAction()));
        allowWildcardsCheckBox = new JCheckBox("Allow Wildcards", allowWildcards);
        toolbar.addRelatedGap();
        toolbar.addFixed(allowWildcardsCheckBox);
    }

    /**
     * Puts the value that the path selects from the current content into the expected-content editor.
     */
    public void selectFromCurrent() {
        String content = getAssertable().getAssertableContent();
        if (StringUtils.isBlank(content)) {
            UISupport.showErrorMessage("Missing content to select from");
            return;
        }
        String value = XmlUtils.selectFirstNodeValue(JsonUtil.toXml(content), pathArea.getText().trim());
        if (value == null) {
            UISupport.showErrorMessage("No match in current content");
        } else {
            contentArea.setText(value);
        }
    }

    /**
     * Shows the configuration dialog; the path and expected content are kept when the user saves.
     */
    @Override
    public boolean configure() {
        pathArea = new JTextArea(path == null ? "" : path, 5, 60);
        contentArea = new JTextArea(expectedContent == null ? "" : expectedContent, 5, 60);
        configurationDialog = new JDialog(UISupport.getMainFrame(), getQueryType() + " Match Configuration", true);
        JPanel editors = new JPanel(new GridLayout(2, 1, 0, 8));
        editors.add(createEditorPanel("Specify " + getQueryType() + " expression", pathArea, true));
        editors.add(createEditorPanel("Specify expected result", contentArea, false));
        editors.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton saveButton = new JButton(new AbstractAction("Save") {
            @Override
            public void actionPerformed(ActionEvent e) {
                path = pathArea.getText().trim();
                expectedContent = contentArea.getText();
                allowWildcards = allowWildcardsCheckBox.isSelected();
                saveSettings();
                assertCurrentContent();
                configureResult = true;
                configurationDialog.setVisible(false);
            }
        });
        buttons.add(saveButton);
        buttons.add(new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                configureResult = false;
                configurationDialog.setVisible(false);
            }
        }));
        JPanel content = new JPanel(new BorderLayout());
        content.add(editors, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        configurationDialog.setContentPane(content);
        configurationDialog.getRootPane().setDefaultButton(saveButton);
        configurationDialog.pack();
        configurationDialog.setLocationRelativeTo(UISupport.getMainFrame());
        configureResult = false;
        UISupport.showDialog(configurationDialog);
        configurationDialog.dispose();
        return configureResult;
    }

    private JPanel createEditorPanel(String title, JTextArea area, boolean pathEditor) {
        JXToolBar toolbar = UISupport.createToolbar();
        if (pathEditor) {
            addPathEditorActions(toolbar);
        } else {
            addMatchEditorActions(toolbar);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    private class DeclareNamespacesAction extends AbstractAction {
        DeclareNamespacesAction() {
            super("Declare");
            putValue(SHORT_DESCRIPTION, "Declares the namespaces of the current content in the path");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String content = getAssertable().getAssertableContent();
            if (StringUtils.isBlank(content)) {
                content = getAssertable().getDefaultAssertableContent();
            }
            if (!XmlUtils.seemsToBeXml(content)) {
                UISupport.showErrorMessage("Missing XML content to declare namespaces from");
                return;
            }
            pathArea.setText(XmlUtils.declareNamespaces(content) + pathArea.getText());
        }
    }

    private class SelectFromCurrentAction extends AbstractAction {
        SelectFromCurrentAction() {
            super("Select from current");
            putValue(SHORT_DESCRIPTION, "Selects the " + getQueryType() + " result from the current message");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            selectFromCurrent();
        }
    }

    private class TestPathAction extends AbstractAction {
        TestPathAction() {
            super("Test");
            putValue(SHORT_DESCRIPTION, "Tests the " + getQueryType() + " expression against the current message");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String oldPath = path;
            String oldContent = expectedContent;
            boolean oldWildcards = allowWildcards;
            path = pathArea.getText().trim();
            expectedContent = contentArea.getText();
            allowWildcards = allowWildcardsCheckBox.isSelected();
            List<String> errors = checkContent(getAssertable().getAssertableContent());
            path = oldPath;
            expectedContent = oldContent;
            allowWildcards = oldWildcards;
            if (errors.isEmpty()) {
                UISupport.showInfoMessage(getQueryType() + " Match matches content", "Test successful");
            } else {
                UISupport.showErrorMessage(String.join("\n", errors));
            }
        }
    }
}
