// Stand-in for the host platform's help action: opens a page of the online help in the browser.
package com.eviware.soapui.impl.support.actions;

import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowOnlineHelpAction extends AbstractAction {
    public static final String HELP_URL_PROPERTY = "readyapi.help.url";
    private final String helpPath;

    public ShowOnlineHelpAction(String helpPath) {
        this("Online Help", helpPath, "Shows online help", "/help.svg");
    }

    public ShowOnlineHelpAction(String title, String helpPath, String description) {
        this(title, helpPath, description, "/help.svg");
    }

    public ShowOnlineHelpAction(String title, String helpPath, javax.swing.KeyStroke accelerator, String description) {
        this(title, helpPath, description);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    public ShowOnlineHelpAction(String title, String helpPath, String description, String iconPath) {
        super(title);
        this.helpPath = helpPath;
        putValue(SHORT_DESCRIPTION, description);
        putValue(SMALL_ICON, ImagePath.themed(iconPath));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SoapUITools.openURL(System.getProperty(HELP_URL_PROPERTY, "http://localhost/help") + helpPath);
    }
}
