/*
 * Swing action that inserts into a target a property expansion pointing at one property of a
 * source property holder. When the property's value looks like XML or a JSON object or array, the
 * user first picks a node, and the chosen XPath or JSON path is shortened and attached to the
 * expansion. A plain expansion is built when the source lies in the same test case or suite as the
 * model item, and a scoped expansion otherwise. setSourceStep and setSourceProperty must be called
 * before actionPerformed, which dereferences the source holder directly.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.propertyexpansion.ScopedPropertyExpansionImpl;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPropertyExpansionAction extends AbstractAction {
    private static final Logger logger = LoggerFactory.getLogger(PropertyExpansionPopupListener.class);

    private final ModelItem modelItem;
    private final PropertyExpansionTarget target;
    private TestPropertyHolder sourceStep;
    private String sourceProperty;
    /**
     * Resolved once at construction and possibly null, a case checkIfPropertyInCurrentPath handles
     * separately.
     */
    private final TestCase currentTestCase;

    public AddPropertyExpansionAction(ModelItem modelItem, PropertyExpansionTarget target) {
        this.modelItem = modelItem;
        this.target = target;
        TestCase tempTestCase = ModelSupport.getModelItemTestCase(modelItem);
        // When the model item itself has no test case, the item currently selected in the
        // navigator is used instead.
        currentTestCase = tempTestCase == null ?
            ModelSupport.getModelItemTestCase(ApplicationEnvironment.getNavigator().getCurrentItem()) : tempTestCase;
    }

    public void setSourceStep(TestPropertyHolder source) {
        this.sourceStep = source;
    }

    public void setSourceProperty(String source) {
        this.sourceProperty = source;
    }

    public void actionPerformed(ActionEvent e) {
        // Starts empty so that a value that is neither XML nor JSON, or a failed dialog, yields an
        // expansion with no path.
        String sourceXPath = "";
        String val = sourceStep.getPropertyValue(sourceProperty);
        try {
            // A blank value is replaced by the default value only when that default is non-blank
            // and the user confirms; otherwise val stays blank and no path dialog opens.
            if(StringUtils.isBlank(val)){
                String defaultValue = sourceStep.getProperty(sourceProperty).getDefaultValue();
                if(StringUtils.isNotBlank(defaultValue)){
                    if(UISupport.confirm("No property value is specified. Do you want to use the default value?", "Get Data via Property Expansion")){
                        val = defaultValue;
                    }
                }
            }
            // XML is tested before JSON, and the same variable then holds either an XPath or a
            // JSON path.
            if (XmlUtils.seemsToBeXml(val)) {
                sendAnalytics(
                        PathLanguage.XPATH.toString());
                sourceXPath = UISupport.selectXPath("Select XPath", "Select a target XPath node", val, null);
            } else if (JsonUtil.isObjectOrArray(val)) {
                sendAnalytics(
                        PathLanguage.JSONPATH.toString());
                sourceXPath = UISupport.selectJsonPath("Select JSON", "Select a target JSON value", val, null);
            }
        } catch (Exception ex) {
            // The failure is logged and swallowed, so the expansion is still inserted using
            // whatever path was set before the exception, usually the empty one.
            logger.error("An error occurred when selecting a property value", ex);
        }

        if (StringUtils.isNotBlank(sourceXPath)) {
            // Shortening needs the value the path was selected from, so it uses val, which may be
            // the confirmed default rather than the stored value.
            sourceXPath = PropertyExpansionUtils.shortenXPathForPropertyExpansion(sourceXPath, val);
        }

        TestProperty property = sourceStep.getProperty(sourceProperty);
        PropertyExpansion o;
        if (checkIfPropertyInCurrentPath()) {
            o = new PropertyExpansionImpl(property, sourceXPath);
        } else {
            o = new ScopedPropertyExpansionImpl(property, sourceXPath);
        }

        // Insertion happens even when no path was chosen, giving an expansion of the whole
        // property.
        target.insertPropertyExpansion(o, null);
    }

    /**
     * The analytics event is chosen by the model item's type, with security scans checked first
     * and every other type falling into the last branch.
     */
    private void sendAnalytics(String pathLanguage) {
        if (modelItem instanceof AbstractSecurityScan) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_GETDATA_DIALOG,
                    new String[]{"PathLanguage", pathLanguage});
        } else if (modelItem instanceof AbstractHttpMockService) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_GETDATA_DIALOG,
                    new String[]{"PathLanguage", pathLanguage});
        } else {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE_FROM_GETDATA_DIALOG,
                    new String[]{"PathLanguage", pathLanguage});
        }
    }

    /**
     * Starts at true and becomes false only when compared ids differ (ignoring case). For example,
     * if the model item is a test step whose test case id is "TC1" and the source is a test step
     * in test case "tc1", the ids match and a plain expansion results. A test suite source is
     * compared with the suite of the current test case.
     */
    private boolean checkIfPropertyInCurrentPath() {
        boolean isSameTestCase = true;
        if (modelItem instanceof WsdlTestStep || modelItem instanceof WsdlMockResponse) {
            // With no resolvable test case, any test step, test case or test suite source counts
            // as outside the current path.
            if (currentTestCase == null) {
                isSameTestCase = !(sourceStep instanceof WsdlTestStep || sourceStep instanceof WsdlTestCase
                        || sourceStep instanceof WsdlTestSuite);
            } else if (sourceStep instanceof WsdlTestStep) {
                isSameTestCase = currentTestCase.getId().equalsIgnoreCase(
                        ((WsdlTestStep) sourceStep).getTestCase().getId());
            } else if (sourceStep instanceof WsdlTestCase) {
                isSameTestCase = currentTestCase.getId().equalsIgnoreCase(((WsdlTestCase) sourceStep).getId());
            } else if (sourceStep instanceof WsdlTestSuite) {
                isSameTestCase = currentTestCase.getTestSuite().getId()
                        .equalsIgnoreCase(((WsdlTestSuite) sourceStep).getId());
            }
        } else if (modelItem instanceof WsdlTestCase) {
            if (sourceStep instanceof WsdlTestStep) {
                isSameTestCase = modelItem.getId().equalsIgnoreCase((((WsdlTestStep) sourceStep).getTestCase().getId()));
            } else if (sourceStep instanceof WsdlTestCase) {
                isSameTestCase = modelItem.getId().equalsIgnoreCase((((WsdlTestCase) sourceStep).getId()));
            } else if (sourceStep instanceof WsdlTestSuite) {
                isSameTestCase = ((WsdlTestCase) modelItem).getTestSuite().getId()
                        .equalsIgnoreCase((((WsdlTestSuite) sourceStep).getId()));
            }
        } else if (modelItem instanceof WsdlTestSuite && sourceStep instanceof WsdlTestSuite) {
            isSameTestCase = modelItem.getId().equalsIgnoreCase(((WsdlTestSuite) sourceStep).getId());
        }

        return isSameTestCase;
    }
}
