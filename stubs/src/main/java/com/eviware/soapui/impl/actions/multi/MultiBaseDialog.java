// Stand-in for the host platform's dialog of a multi-selection action: the selected items, their destination,
// optional settings, and the OK (named by the action), Cancel and help buttons; OK needs the Pro licence.
package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class MultiBaseDialog extends JDialog {
    private final JButton okButton = new JButton("OK");
    private boolean built;

    protected MultiBaseDialog(Frame parent, String caption) {
        super(parent, caption, true);
        okButton.addActionListener(e -> okClick());
    }

    protected abstract JPanel buildSourcePanel();

    protected abstract JPanel buildDestinationContent();

    /**
     * Null when the action has no settings.
     */
    protected abstract JPanel buildSettingPanel();

    protected abstract void okClick();

    protected abstract String getHelpUrl();

    protected abstract String getHelpLinkText();

    protected abstract TitledBorder getTitledBorder();

    public void setOkActionName(String name) {
        okButton.setText(name);
    }

    /**
     * True while the Pro licence holds; otherwise the user is offered one.
     */
    protected boolean checkLicense() {
        if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return true;
        }
        LicenseUtil.tryToGetLicense(LicensedModule.SoapUIPro, getTitle());
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            JPanel content = new SBPanel(new BorderLayout(0, 8));
            content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            JPanel source = buildSourcePanel();
            source.setBorder(getTitledBorder());
            content.add(source, BorderLayout.CENTER);
            JPanel south = new SBPanel(new BorderLayout(0, 8));
            south.add(buildDestinationContent(), BorderLayout.NORTH);
            JPanel settings = buildSettingPanel();
            if (settings != null) {
                south.add(settings, BorderLayout.CENTER);
            }
            JPanel buttons = new SBPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(UISupport.createExternalSBLink(getHelpUrl(), getHelpLinkText()));
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(e -> setVisible(false));
            buttons.add(okButton);
            buttons.add(cancelButton);
            south.add(buttons, BorderLayout.SOUTH);
            content.add(south, BorderLayout.SOUTH);
            setContentPane(content);
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
