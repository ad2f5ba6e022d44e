// Stand-in for the host platform's placeholder of a licensed editor view: its tab holds the enter-licence button.
package com.eviware.soapui.support.editor.views.xml;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorView;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UnlicensedEditorView implements EditorView<EditorDocument>, Unlicensed {
    private final String title;
    private JPanel panel;

    public UnlicensedEditorView(String title, String viewId) {
        this.title = title;
    }

    @Override
    public String getViewId() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = UISupport.createEmptyPanel(10, 10, 10, 10);
            panel.add(SBButtonBuilder.createSecondaryButton().setAction(EnterMissingLicenseAction.getInstance()).build(),
                    BorderLayout.NORTH);
        }
        return panel;
    }

    @Override
    public EditorDocument getDocument() {
        return null;
    }

    @Override
    public void setDocument(EditorDocument document) {
    }

    @Override
    public void release() {
    }
}
