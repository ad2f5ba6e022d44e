// Stand-in for the host platform's security scan that mutates chosen values of its test step's properties.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.security.SecurityCheckedParameter;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public abstract class AbstractSecurityScanWithProperties extends AbstractSecurityScan implements SecurityScan {
    private final TestStep testStep;
    private final List<SecurityCheckedParameter> parameterHolder = new ArrayList<>();
    private SecurityTest securityTest;
    private final JLabel restrictionLabel = new JLabel();

    protected AbstractSecurityScanWithProperties(TestStep testStep, ModelItemConfig config, String icon) {
        super(config, testStep, icon);
        this.testStep = testStep;
    }

    @Override
    public TestStep getTestStep() {
        return testStep;
    }

    public SecurityTest getSecurityTest() {
        return securityTest;
    }

    /**
     * Puts the scan into the security test, on its test step.
     */
    public void setSecurityTest(SecurityTest securityTest) {
        this.securityTest = securityTest;
        securityTest.addSecurityScan(testStep.getId(), this);
    }

    public List<SecurityCheckedParameter> getParameterHolder() {
        return parameterHolder;
    }

    /**
     * Whether the scan mutates values of JSON properties too, not only of XML ones.
     */
    public boolean supportsJson() {
        return true;
    }

    public JLabel getRestrictionLabel() {
        return restrictionLabel;
    }

    /**
     * Shows what the scan will vary for the parameter of that row; nothing when no row is selected (-1).
     */
    public void refreshRestrictionLabel(int row) {
        if (row < 0 || row >= parameterHolder.size()) {
            restrictionLabel.setText("");
        } else {
            restrictionLabel.setText("Mutates " + parameterHolder.get(row).getName() + " at "
                    + parameterHolder.get(row).getXpath());
        }
    }
}
