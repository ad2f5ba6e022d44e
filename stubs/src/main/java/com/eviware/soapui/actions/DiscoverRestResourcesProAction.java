// Stand-in for the host platform's action that records an API: it asks for a definition to filter against, then opens
// the discovery view in its own window and starts recording through the proxy.
package com.eviware.soapui.actions;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.impl.discovery.DiscoveryView;
import com.welvitro.ready.impl.discovery.RestDiscoveryProvider;
import com.welvitro.ready.ui.project.discoverapi.DiscoverAPISelectDefinitionDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class DiscoverRestResourcesProAction {
    public static final String WINDOW_TITLE = "Discover API";

    public void perform(WsdlProjectPro project, RestDiscoveryMethod method) {
        DiscoverAPISelectDefinitionDialog definitionDialog = new DiscoverAPISelectDefinitionDialog(project);
        definitionDialog.setVisible(true);
        if (!definitionDialog.isCanceled()) {
            openDiscoveryView(project, method, definitionDialog.getDiscoveredIfaces());
        }
    }

    public DiscoveryView openDiscoveryView(WsdlProjectPro project, RestDiscoveryMethod method, List<Interface> definitionInterfaces) {
        RestDiscoveryProvider provider = new RestDiscoveryProvider(project, definitionInterfaces);
        DiscoveryView view = new DiscoveryView(provider, method);
        JDialog window = new JDialog(UISupport.getMainFrame(), WINDOW_TITLE, false);
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                view.onClose(true);
            }
        });
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                window.dispose();
            }
        });
        window.getContentPane().add(view);
        view.setContainingView(window);
        window.setSize(1000, 700);
        window.setLocationRelativeTo(UISupport.getMainFrame());
        provider.getDiscoveryItem().start();
        window.setVisible(true);
        return view;
    }
}
