// Stand-in for the host platform's Script Assertion: a script in the project's script language checks the content
// (variables content, contentAsXml, context, log); the assertion fails with the message of what the script throws.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.ScriptAssertionConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

public class ScriptAssertion extends WsdlMessageAssertion {
    public static final String ID = "Script Assertion";
    public static final String LABEL = "Script Assertion";

    public ScriptAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true);
    }

    private ScriptAssertionConfig getScriptSettings() {
        return (ScriptAssertionConfig) getConfiguration().changeType(ScriptAssertionConfig.type);
    }

    public String getScriptText() {
        return getScriptSettings().getScriptText();
    }

    public void setScriptText(String scriptText) {
        getScriptSettings().setScriptText(scriptText);
    }

    @Override
    protected List<String> checkContent(String content) {
        if (StringUtils.isBlank(getScriptText())) {
            return List.of("Missing script for Script Assertion");
        }
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(getAssertable().getModelItem());
        try {
            engine.setScript(getScriptText());
            // The script gets only content, contentAsXml and log. Unlike SoapUI, whose Script
            // Assertion passes messageExchange, context and log, this stub sets no messageExchange
            // and no context variable, so scripts that use either will not find them.
            engine.setVariable("content", content);
            engine.setVariable("contentAsXml", JsonUtil.toXml(content));
            engine.setVariable("log", LogManager.getLogger(ScriptAssertion.class));
            engine.run();
            return List.of();
        } catch (Throwable e) {
            return List.of(String.valueOf(e.getMessage()).trim());
        } finally {
            engine.release();
        }
    }

    /**
     * Edits the script in a dialog; Save keeps it and checks the current content.
     */
    @Override
    public boolean configure() {
        JTextArea scriptArea = new JTextArea(StringUtils.defaultString(getScriptText()), 15, 70);
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "Script Assertion", true);
        boolean[] saved = new boolean[1];
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(e -> {
            setScriptText(scriptArea.getText());
            saved[0] = true;
            dialog.setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JScrollPane(scriptArea), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(UISupport.getMainFrame());
        UISupport.showDialog(dialog);
        dialog.dispose();
        if (saved[0]) {
            assertCurrentContent();
        }
        return saved[0];
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, ScriptAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Script";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, "Runs a script that checks the message", 90);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return true;
        }
    }
}
