/*
 * Supplies a data generator property whose value is picked from a user-edited list of strings,
 * either in order or at random. load and save move the list and the random flag to and from
 * configuration. buildUI shows the list one value per line in a text editor whose edits rebuild
 * the list and save it. getValue picks an entry, expands property references in it against the run
 * context, and advances a cursor that prepare resets at each run.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class ListProperty extends AbstractDataGeneratorProperty {
    public final static String TYPE = "List";

    /**
     * Holds the entries in editor line order; null until load runs, so load must precede getValue,
     * save or buildUI.
     */
    private StringList values;
    private RSyntaxTextArea xmlEditor;

    private boolean random;

    /**
     * Index of the next sequential pick; it wraps to 0 once it reaches the list size.
     */
    private int currentIndex;

    public ListProperty() {
        super(TYPE, "Selects a value from a list of values", false);
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        values = new StringList(reader.readStrings("value"));
        random = reader.readBoolean("random", false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // wash out empty values
        while (values.size() > 0 && !StringUtils.isNotBlank(values.get(values.size() - 1))) {
            values.remove(values.size() - 1);
        }

        builder.add("value", values.toStringArray());
        builder.add("random", random);
    }

    @Override
    public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
        String value = null;

        if (random) {
            // Adding 0.5 and truncating gives ix in 0..size, and ix == size falls back to the last
            // entry: size 3 with random 0.9 gives 3.2, so ix 3 and the third value; an empty list
            // yields null.
            int ix = (int) (.5 + (Math.random() * (float) values.size()));
            value = ix < values.size() ? values.get(ix) : values.size() > 0 ? values.get(values.size() - 1) : null;
        } else if (values.size() > 0) {
            // Wrapping here also covers the list having shrunk through an edit since the last
            // call.
            if (currentIndex >= values.size()) {
                currentIndex = 0;
            }

            value = values.get(currentIndex);

            currentIndex++;
        }

        // An empty list returns null without expansion.
        return value == null ? null : PropertyExpander.expandProperties(context, value);
    }

    @Override
    public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
        super.prepare(context, testRunner);
        currentIndex = 0;
    }

    @Override
    protected JComponent buildUI() {
        JPanel p = new SBPanel(new BorderLayout());

        xmlEditor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();

        RTextScrollPane scrollPane = new RTextScrollPane(xmlEditor);
        xmlEditor = SyntaxEditorUtil.addDefaultActions(xmlEditor, scrollPane, false);

        StringBuffer buf = new StringBuffer();
        for (String value : values) {
            buf.append(value).append("\r\n");
        }

        xmlEditor.setText(buf.toString().trim());
        // Each document change clears and rebuilds the whole list from the editor's lines and then
        // saves it.
        xmlEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                values.clear();

                for (int c = 0; c < xmlEditor.getLineCount(); c++) {
                    try {
                        int start = xmlEditor.getLineStartOffset(c);
                        int stop = xmlEditor.getLineEndOffset(c);
                        // Only a line with no characters at all, such as an empty final line, is
                        // skipped; other lines, blank ones included, add their trimmed text, which
                        // may be empty.
                        if (stop > start) {
                            values.add(xmlEditor.getText(start, stop - start).trim());
                        }
                    } catch (BadLocationException e) {
                        Logging.logError(e,"Unable to determine the list property line boundaries");
                    }
                }

                saveConfig();
            }
        });

        p.add(scrollPane, BorderLayout.CENTER);

        SimpleBindingForm form = new SimpleBindingForm(new PresentationModel(this));
        form.appendCheckBox("random", "Randomize", "Randomize selection of values");
        p.add(form.getPanel(), BorderLayout.SOUTH);

        return new CommonJScrollPane(p);
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
        saveConfig();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public boolean isRequestPart() {
        return false;
    }
}
