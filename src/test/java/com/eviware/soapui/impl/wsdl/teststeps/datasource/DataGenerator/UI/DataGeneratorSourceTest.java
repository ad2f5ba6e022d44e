/*
 * Tests the data-generator data source and its editor panels. One test picks a generator for each
 * property in the step's desktop panel, runs the step and rebuilds the source from its saved
 * config. The others drive single generator panels: custom-string macros and errors, date-format
 * and date-range handling, and the street-length and ZIP-format providers. Samples are read as the
 * panel's sample text split into lines.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourceDesktopPanelTest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateSetting;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataGeneratorSourceTest {

    /**
     * Picks the first combo box that offers the item among its entries, so no component index is
     * needed.
     */
    private static JComboBox<?> comboWith(java.awt.Container container, Object item) {
        return findComponents(container, JComboBox.class).stream().filter(combo -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equals(combo.getItemAt(i))) {
                    return true;
                }
            }
            return false;
        }).findFirst().orElseThrow();
    }

    private static String[] sample(PropertyTypeBasePanel panel) {
        return onEdt(panel::getSampleText).split("\n");
    }

    @Test
    void eachPropertyTakesTheValuesOfTheGeneratorChosenForItInTheEditor() throws Exception {
        WsdlDataSourceTestStep step = DataSourceDesktopPanelTest.examplePetsStep();
        // The generator type must be registered before the panel can offer it.
        assertTrue(List.of(DataSourceRegistry.get().getTypes()).contains(DataGeneratorDataSource.TYPE));
        DataSourceDesktopPanel panel = onEdt(() -> (DataSourceDesktopPanel) ReadyApiTestApp.injector()
                .getInstance(ReadyApiPanelBuilderRegistry.class).getPanelBuilder(step).buildDesktopPanel(step));
        // Switching the type makes the step build a DataGeneratorDataSource, which the next line
        // reads.
        onEdt(() -> comboWith(panel, DataGeneratorDataSource.TYPE).setSelectedItem(DataGeneratorDataSource.TYPE));
        DataGeneratorDataSource source = (DataGeneratorDataSource) step.getDataSource();
        onEdt(() -> {
            // Sets the address generator for the property being edited, name, as the reload below
            // confirms, and limits the run to 3 rows.
            comboWith(panel, GeneratorType.address).setSelectedItem(GeneratorType.address);
            findComponents(panel, JTextField.class).stream()
                    .filter(field -> "Rows".equals(field.getAccessibleContext().getAccessibleName()))
                    .findFirst().orElseThrow().setText("3");
        });
        // Exactly one street panel means the address editor for name is on show.
        assertEquals(1, onEdt(() -> findComponents(panel, StreetPanel.class).size()), "the name's generator is shown");
        // Properties can also be set directly on the source; FORMAT_TYPE[2] is saved as "ZIP+4",
        // as the reload checks.
        source.setType("species", GeneratorType.usZipCode);
        ((USZipCodeProperties) source.getDescriptor("species").getProperties())
                .setFormat(UnitedStatesZIPCodePanel.FORMAT_TYPE[2]);

        MockTestRunner runner = new MockTestRunner(step.getTestCase());
        MockTestRunContext context = new MockTestRunContext(runner, step);
        step.prepare(runner, context);
        // With 3 rows and row 0 skipped, two rows are read before next returns false.
        for (int row = 1; row < 3; row++) { // the step starts at row 1: row 0 is skipped
            assertTrue(step.next(runner, context));
            // Address values look like "<number> <word> <word>"; ZIP+4 values look like
            // 12345-6789.
            assertTrue(step.getProperty("name").getValue().matches("\\d+ [A-Za-z]+ [A-Za-z]+"), step.getProperty("name").getValue());
            assertTrue(step.getProperty("species").getValue().matches("\\d{5}-\\d{4}"), step.getProperty("species").getValue());
            assertEquals("True/False".contains(step.getProperty("age").getValue()), true);
        }
        assertFalse(step.next(runner, context));

        // beforeSave writes the generator settings into the step config, so building a new source
        // from that config proves they persist.
        step.beforeSave();
        DataGeneratorDataSource reloaded = (DataGeneratorDataSource) DataSourceRegistry.get()
                .build(step.getDataSourceStepConfig().getDataSource(), step);
        assertEquals(GeneratorType.address, reloaded.getDescriptor("name").getType());
        assertEquals("ZIP+4", ((USZipCodeProperties) reloaded.getDescriptor("species").getProperties()).getFormat());
    }

    @Test
    void aCustomStringReplacesItsMacrosAndShowsWhyAWrongOneCantBeGenerated() {
        GeneratorDescriptor descriptor = GeneratorType.customString.getDefaultDescriptor();
        CustomStringPanel panel = onEdt(() -> new CustomStringPanel(descriptor));
        SBTextField value = onEdt(() -> findComponents(panel, SBTextField.class).get(0));

        // INTEGER(5,7,true,1) counts 5, 6, 7 and wraps to 5. VALUESET(a,b,False) alternates a, b.
        // The unknown %FOO is left as typed. The first four samples are therefore ID-5-a, ID-6-b,
        // ID-7-a and ID-5-b.
        onEdt(() -> value.setText("ID-%INTEGER(5,7,true,1)-%VALUESET(a,b,False)-%FOO"));
        assertEquals(List.of("ID-5-a-%FOO", "ID-6-b-%FOO", "ID-7-a-%FOO", "ID-5-b-%FOO"),
                List.of(sample(panel)).subList(0, 4));

        // A non-numeric bound cannot be generated, so the sample shows an Error: line.
        onEdt(() -> value.setText("%INTEGER(one,2)"));
        assertTrue(sample(panel)[0].startsWith("Error: "), sample(panel)[0]);
        // Default Values restores a default whose sample is True or False.
        onEdt(() -> findComponents(panel, javax.swing.JButton.class).stream()
                .filter(button -> "Default Values".equals(button.getText())).findFirst().orElseThrow().doClick());
        assertTrue(List.of("True", "False").contains(sample(panel)[0]));
    }

    @Test
    void aDateFormatThatIsNoPatternIsShownAndAMinimumLaterThanTheMaximumIsPulledBack() {
        GeneratorDescriptor descriptor = GeneratorType.dateTime.getDefaultDescriptor();
        DateTimeProperties properties = (DateTimeProperties) descriptor.getProperties();
        DateAndTimePanel panel = onEdt(() -> new DateAndTimePanel(descriptor));
        onEdt(() -> {
            // Custom format mode lets the text field hold any date pattern.
            comboWith(panel, DateSetting.formatCustom.getDisplayString()).setSelectedItem(DateSetting.formatCustom.getDisplayString());
            // Q is not a date-pattern letter, so the sample shows the formatting error rather than
            // a date.
            findComponents(panel, SBTextField.class).get(0).setText("yyyy-MM-dd Q");
        });
        assertTrue(sample(panel)[0].contains("Illegal pattern character 'Q'"), sample(panel)[0]);
        onEdt(() -> findComponents(panel, SBTextField.class).get(0).setText("yyyy"));
        // With the format yyyy, the first sample starts with the year of the minimum date.
        assertEquals(String.valueOf(properties.getMinDate().get(Calendar.YEAR)), sample(panel)[0].substring(0, 4));

        // Five days past the current maximum.
        Calendar later = (Calendar) properties.getMaxDate().clone();
        later.add(Calendar.DAY_OF_MONTH, 5);
        onEdt(() -> findComponents(panel, JXDatePicker.class).get(0).setDate(later.getTime()));
        // Setting the first date picker past the maximum pulls the minimum back to the maximum;
        // dividing by 1000 compares whole seconds.
        assertEquals(properties.getMaxDate().getTimeInMillis() / 1000, properties.getMinDate().getTimeInMillis() / 1000);
    }

    @Test
    void aStreetKeptWithinItsLengthAndZipCodesOfEachFormat() {
        StreetProperties street = (StreetProperties) StreetGeneratedValueProvider.getDefaultDescriptor().getProperties();
        // With the length limit on, every street stays within MIN_LENGTH characters, checked here
        // over 200 values.
        street.restrictLength(true);
        StreetGeneratedValueProvider streets = new StreetGeneratedValueProvider(street);
        USZipCodeProperties zip = new USZipCodeProperties();
        // FORMAT_TYPE[1] yields plain five-digit codes.
        zip.setFormat(UnitedStatesZIPCodePanel.FORMAT_TYPE[1]);
        USZipCodeDataGeneratorProvider zips = new USZipCodeDataGeneratorProvider(zip);
        for (int i = 0; i < 200; i++) {
            String address = streets.getNewValue();
            assertTrue(address.length() <= StreetGeneratedValueProvider.MIN_LENGTH, address);
            assertTrue(zips.getNewValue().matches("\\d{5}"));
        }
        // A format the provider does not know yields a message instead of a code.
        zip.setFormat("Canadian");
        assertEquals("Unknown US Zip Code type", zips.getNewValue());
    }
}
