// Stand-in for the host platform's action that copies a security scan's parameters to another scan of the same
// test step in its security test; parameters whose label the other scan has already are left out.
package com.eviware.soapui.security.actions;

import com.eviware.soapui.model.security.SecurityCheckedParameter;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class CloneParametersAction extends AbstractAction {
    private final AbstractSecurityScanWithProperties securityScan;

    public CloneParametersAction(AbstractSecurityScanWithProperties securityScan) {
        this.securityScan = securityScan;
        putValue(Action.SMALL_ICON, ImagePath.themed("/clone_parameters.svg"));
        putValue(Action.SHORT_DESCRIPTION, "Clones the parameters to another security scan of this test step");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<AbstractSecurityScanWithProperties> others = securityScan.getSecurityTest() == null ? List.of()
                : securityScan.getSecurityTest().getTestStepSecurityScans(securityScan.getTestStep().getId()).stream()
                .filter(scan -> scan != securityScan && scan instanceof AbstractSecurityScanWithProperties)
                .map(AbstractSecurityScanWithProperties.class::cast).toList();
        if (others.isEmpty()) {
            UISupport.showInfoMessage("No other security scan of this test step takes parameters");
            return;
        }
        Object target = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Clone the parameters to",
                "Clone Parameters", JOptionPane.QUESTION_MESSAGE, null,
                others.stream().map(SecurityScan::getName).toArray(), others.get(0).getName());
        for (AbstractSecurityScanWithProperties other : others) {
            if (other.getName().equals(target)) {
                for (SecurityCheckedParameter parameter : securityScan.getParameterHolder()) {
                    if (other.getParameterHolder().stream().noneMatch(p -> p.getLabel().equals(parameter.getLabel()))) {
                        other.getParameterHolder().add(new SecurityCheckedParameter(parameter));
                    }
                }
                return;
            }
        }
    }
}
