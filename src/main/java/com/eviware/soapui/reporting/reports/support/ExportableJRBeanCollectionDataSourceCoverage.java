/*
 * Wraps a coverage data source for report display: a covered/total ratio, percentages, an icon
 * path, the element type and the model item. The data source is fixed at construction, while the
 * display name can be replaced later. Every getter except those for the name and the data source
 * reads row 0 and so needs that row to exist.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.coverage.report.CoverageData;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;

public class ExportableJRBeanCollectionDataSourceCoverage {
    private ExportableJRBeanCollectionDataSource<CoverageData> datasource;
    private String displayName;
    /**
     * The name goes through the setter, so a subclass overriding setDisplayName also changes what
     * construction stores.
     */
    public ExportableJRBeanCollectionDataSourceCoverage(ExportableJRBeanCollectionDataSource<CoverageData> datasource, String name) {
        this.datasource = datasource;
        this.setDisplayName(name);
    }

    public ExportableJRBeanCollectionDataSource<CoverageData> getDatasource() {
        return this.datasource;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getRatioDisplay() {
        // Covered count over element count; 3 covered of 8 elements gives "3/8".
        return datasource.getRow(0).getCoverage() + "/" + datasource.getRow(0).getElements();
    }

    /**
     * Both percentages are relative to the element count, not to each other, and the cast to long
     * truncates toward zero.
     */
    public String getPercentageDisplay() {
        float coverage = datasource.getRow(0).getCoverage();
        float elements = datasource.getRow(0).getElements();
        float assertionCoverage = datasource.getRow(0).getAssertionCoverage();
        long coveragePercentage = 0;
        long assertionCoveragePercentage = 0;
        // With zero elements both stay 0 so no division by zero happens; coverage 3, assertion
        // coverage 1 and 8 elements give 37.5 and 12.5, truncated and shown as "37% (12%)".
        if (elements > 0)
        {
            coveragePercentage = (long) ((coverage / elements) * 100);
            assertionCoveragePercentage = (long) ((assertionCoverage / elements) * 100);
        }
        return coveragePercentage + "% (" + assertionCoveragePercentage + "%)";
    }

    /**
     * Maps the row's element type to the icon of a matching model type. RESPONSE reuses the
     * request icon, and FAULT uses the WsdlRequest icon, as WSDLREQUEST does. A type with no case
     * here leaves the switch and falls back to the icon for the row's model item itself.
     */
    public String getIcon() {
        switch (datasource.getRow(0).getType()) {
            case PROJECT:
                return ModelItemIconFactory.getIconPath(Project.class);
            case INTERFACE:
                return ModelItemIconFactory.getIconPath(Interface.class);
            case OPERATION:
                return ModelItemIconFactory.getIconPath(Operation.class);
            case REQUEST:
                return ModelItemIconFactory.getIconPath(Request.class);
            case RESPONSE:
                return ModelItemIconFactory.getIconPath(Request.class);
            case RESOURCE:
                return ModelItemIconFactory.getIconPath(RestResource.class);
            case METHOD:
                return ModelItemIconFactory.getIconPath(RestMethod.class);
            case TESTSUITE:
                return ModelItemIconFactory.getIconPath(TestSuite.class);
            case TESTCASE:
                return ModelItemIconFactory.getIconPath(TestCase.class);
            case MOCKSERVICE:
                return ModelItemIconFactory.getIconPath(MockService.class);
            case MOCKOPERATION:
                return ModelItemIconFactory.getIconPath(MockOperation.class);
            case MOCKRESPONSE:
                return ModelItemIconFactory.getIconPath(GenericMockResponse.class);
            case ASSERTION:
                return ModelItemIconFactory.getIconPath(TestAssertion.class);
            case RESTREQUEST:
                return ModelItemIconFactory.getIconPath(RestRequest.class);
            case FAULT:
                return ModelItemIconFactory.getIconPath(WsdlRequest.class);
            case RESTSERVICE:
                return ModelItemIconFactory.getIconPath(RestService.class);
            case WSDLREQUEST:
                return ModelItemIconFactory.getIconPath(WsdlRequest.class);
        }
        return ModelItemIconFactory.getIconPath(datasource.getRow(0).getModelItem());
    }

    public String getElementType() {
        return datasource.getRow(0).getType().toString();
    }

    public ModelItem getModelItem () {
        return datasource.getRow(0).getModelItem();
    }
}
