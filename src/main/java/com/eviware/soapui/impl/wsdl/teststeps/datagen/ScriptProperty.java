/*
 * Produces a data generator property's value by running a user Groovy script through a script
 * engine bound to the owning model item. load reads the script and creates the engine; setScript
 * keeps engine and configuration in step with edits from the editor built in buildUI. getValue
 * binds context, testRunner and log, runs the script, returns the result's text and clears the
 * bindings afterwards; the editor's run action calls getValue with a mock runner and context to
 * preview the result. release frees the engine and the editor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.DisplayableTestProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScriptProperty extends AbstractDataGeneratorProperty implements DisplayableTestProperty {
	public final static String TYPE = "Script";
	private final static MessageSupport messages = MessageSupport.getMessages(ScriptProperty.class);

	private String script;
	/**
	 * Created in load, or in getValue if still absent; setScript and release expect it to exist,
	 * so load must have run first.
	 */
	private SoapUIScriptEngine scriptEngine;
	private GroovyEditorComponent editor;

	private static final Logger log = LogManager.getLogger(ScriptProperty.class );

	public ScriptProperty() {
		super(TYPE, "Generates property value using a groovy script", true);
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		// A missing script stays null and the engine is created without one.
		script = reader.readString("script", null);
		scriptEngine = SoapUIScriptEngineRegistry.create(getModelItem());
		if (script != null) {
			scriptEngine.setScript(script);
		}
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add("script", script);
	}

	@Override
	public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
		// A null, empty or blank script yields null without touching the engine.
		if (!StringUtils.isNotBlank(script)) {
			return null;
		}

		if (scriptEngine == null) {
			scriptEngine = SoapUIScriptEngineRegistry.create(getModelItem());
			scriptEngine.setScript(script);
		}

		try {
			scriptEngine.setVariable("context", context);
			scriptEngine.setVariable("testRunner", testRunner);
			// Bindings are set per call and cleared in finally so one call's context does not
			// carry into the next; synchronized stops concurrent calls from overwriting each
			// other's bindings.
			scriptEngine.setVariable( "log", Logging.ensureGroovyLog() );

			Object result = scriptEngine.run();
			return result == null ? null : result.toString();
		} catch (Throwable e) {
			Logging.logError(e, messages.get(
					"ScriptProperty.GetValue.ScriptError", new Object[]{getName(), getModelItem().getName()}));
			return e.getMessage();
		} finally {
			scriptEngine.clearVariables();
		}
	}

	@Override
	public void release() {
		super.release();
		scriptEngine.release();
		if (editor != null) {
			editor.release();
		}
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		// Edits replace the engine's script at once and are saved to the configuration.
		this.script = script;
		scriptEngine.setScript(script);
		saveConfig();
	}

	@Override
	protected JComponent buildUI() {
		JPanel p = new SBPanel(new BorderLayout());

		editor = new GroovyEditorComponent(new GroovyEditorModel() {
			@Override
			public String[] getKeywords() {
				// These names match the variables getValue binds.
				return new String[]{"context", "testRunner", "log" };
			}

			public Action getRunAction() {
				return new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Runs the script against a mock runner and context for the owning test
						// case and step, showing the returned text or error message in a dialog.
						MockTestRunner mockRunner = new MockTestRunner(getTestCase());
						MockTestRunContext context = new MockTestRunContext(mockRunner, getDataGeneratorStep());
						String debugMessage = ScriptProperty.this.getValue(context, mockRunner);
						UISupport.showInfoMessage(
								debugMessage,
								"Returned Value"
						);
					}
				};
			}

			public String getScript() {
				return ScriptProperty.this.script;
			}

			public String getScriptName() {
				return "Property";
			}

			public Settings getSettings() {
				return getModelItem().getSettings();
			}

			public void setScript(String text) {
				ScriptProperty.this.setScript(text);
			}

			public void addPropertyChangeListener(
					PropertyChangeListener listener) {
			}

			public void removePropertyChangeListener(
					PropertyChangeListener listener) {
			}

			public ModelItem getModelItem() {
				return getDataGeneratorStep();
			}

			@Override
			public String getKeywordType( String keyword ) {
				return null;
			}

			public void release() {
			}

		}, null);

		p.add(editor, BorderLayout.CENTER);

		PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), getTestCase());

		return p;
	}

	@Override
	public boolean isRequestPart() {
		return false;
	}

	@Override
	public String getDisplayName() {
		// Appends a marker showing the value comes from a script.
		return getName() + " : (script)";
	}

}
