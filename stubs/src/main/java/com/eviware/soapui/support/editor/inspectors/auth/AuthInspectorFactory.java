// Stand-in for the host platform's factory of the "Auth" inspector of a request editor: the user name and password
// that the request sends as basic credentials (property expansions allowed), kept in the request's config.
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class AuthInspectorFactory {
    public AbstractXmlInspector createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        return new AuthInspector((AbstractRequestConfig) ((AbstractHttpRequestInterface<?>) modelItem).getConfig());
    }

    private static class AuthInspector extends AbstractXmlInspector {
        private final JComponent panel = new SBPanel(new MigLayout("", "[][grow,fill]", ""));

        AuthInspector(AbstractRequestConfig config) {
            super("Auth", "Basic credentials of this request", true, "Auth");
            // Only a user name and a password field are built here, and the values are written
            // straight into the request's config; the real Auth inspector also lets the user pick
            // the kind of authorization, such as NTLM.
            addField("Username", new JTextField(config.getUsername()), config::setUsername);
            addField("Password", new JPasswordField(config.getPassword()), config::setPassword);
        }

        private void addField(String label, JTextComponent field, Consumer<String> setter) {
            field.getAccessibleContext().setAccessibleName(label);
            field.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    setter.accept(field.getText());
                }
            });
            panel.add(new JLabel(label));
            panel.add(field, "wrap");
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }
    }
}
