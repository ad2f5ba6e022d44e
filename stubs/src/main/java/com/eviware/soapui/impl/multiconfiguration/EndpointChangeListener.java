// Stand-in for the host platform's listener that shows a step's new endpoint in its editor's endpoint choice.
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.impl.support.EndpointsComboBoxModel;
import com.eviware.soapui.model.Releasable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

public class EndpointChangeListener implements PropertyChangeListener, Releasable {
    private ComboBoxModel<?> endpointsModel;

    public EndpointChangeListener(ComboBoxModel<?> endpointsModel) {
        this.endpointsModel = endpointsModel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        SwingUtilities.invokeLater(() -> {
            if (endpointsModel instanceof EndpointsComboBoxModel model) {
                model.refresh();
            }
        });
    }

    @Override
    public void release() {
        endpointsModel = null;
    }
}
