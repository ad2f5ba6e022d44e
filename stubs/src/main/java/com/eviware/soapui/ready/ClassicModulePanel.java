// Stand-in for the host platform's root panel of the functional module: the navigator, with the selected item's
// overview under it, beside the desktop.
package com.eviware.soapui.ready;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The navigator takes 70% of extra height over the overview, and the desktop starts 260 pixels
 * from the left.
 */
public class ClassicModulePanel extends JPanel {
    private final Navigator navigator;
    private final SoapUIDesktop desktop;

    public ClassicModulePanel(Navigator navigator, JComponent overview, SoapUIDesktop desktop) {
        super(new BorderLayout());
        this.navigator = navigator;
        this.desktop = desktop;
        JSplitPane navigatorSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, navigator, overview);
        navigatorSplit.setResizeWeight(0.7);
        JSplitPane split = UISupport.createHorizontalSplit();
        split.setLeftComponent(navigatorSplit);
        split.setRightComponent(desktop.getDesktopComponent());
        split.setDividerLocation(260);
        add(split, BorderLayout.CENTER);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public SoapUIDesktop getDesktop() {
        return desktop;
    }
}
