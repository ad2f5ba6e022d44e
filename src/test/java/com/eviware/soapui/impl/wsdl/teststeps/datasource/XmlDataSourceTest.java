/*
 * Checks an XML data source that takes its rows from a property of another step. The editor's two
 * combo boxes choose the source step and its property, its text area holds the XPath that selects
 * the rows, and its string list names the columns read from each row. The step then gives one row
 * per matched order and reports no more after the last. Once fewer columns are configured than the
 * properties being loaded, load throws.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanelTest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XmlDataSourceTest {

    @Test
    void rowsAndColumnsChosenInTheEditorAreReadByXPathFromAnotherStepsProperty() throws Exception {
        WsdlTestCase testCase = DataSourceDesktopPanelTest.examplePetsStep().getTestCase();
        // A properties step holds the source XML, with two order elements.
        WsdlTestStep source = testCase.addTestStep("properties", "Orders");
        source.addProperty("xml").setValue("<orders><order><id>7</id><size>S</size></order>"
                + "<order><id>8</id><size>M</size></order></orders>");
        // The data source step gets id and size properties to receive the column values.
        WsdlDataSourceTestStep step = (WsdlDataSourceTestStep) testCase.addTestStep("datasource", "Order rows");
        step.addProperty("id");
        step.addProperty("size");
        XmlDataSource xml = (XmlDataSource) step.setDataSource(XmlDataSource.TYPE);
        onEdt(() -> {
            // The first combo found picks the source step and the second picks its property, by
            // their order in the component tree.
            List<JComboBox> combos = ReadyApiTestApp.findComponents(xml.getComponent(), JComboBox.class);
            combos.get(0).setSelectedItem("Orders");
            combos.get(1).setSelectedItem("xml");
            // //order matches two elements, so the step yields two rows.
            ReadyApiTestApp.findComponents(xml.getComponent(), JTextArea.class).get(0).setText("//order");
            // The columns id and size give 7 and S for the first order, then 8 and M for the
            // second.
            ReadyApiTestApp.findComponents(xml.getComponent(), StringListFormComponent.class).get(0)
                    .setData(new String[]{"id", "size"});
        });

        MockTestRunner runner = new MockTestRunner(testCase);
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        assertTrue(step.next(runner, context));
        assertEquals(List.of("7", "S"), List.of(step.getProperty("id").getValue(), step.getProperty("size").getValue()));
        assertTrue(step.next(runner, context));
        assertEquals("M", step.getProperty("size").getValue());
        assertFalse(step.next(runner, context));

        // The column list is narrowed to id alone, while load below still asks for both id and
        // size.
        onEdt(() -> ReadyApiTestApp.findComponents(xml.getComponent(), StringListFormComponent.class).get(0)
                .setData(new String[]{"id"}));
        // The step is prepared again after the change and before load is called.
        step.prepare(runner, context);
        assertThrows(Exception.class, () -> xml.load(runner, context, List.of("id", "size")));
    }
}
