/*
 * Tests RestParamArrayContentParticle, which shows a REST parameter's single string value as a
 * list of items. It splits the value by the delimiter of a Swagger collection format, writes each
 * add, set or remove back as one joined string, and validates each item against a JSON schema.
 * Param is a small in-memory query parameter named "ids"; the tests read its value to see what the
 * particle wrote. Every particle has ROOT as its parent.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;

import io.swagger.models.parameters.QueryParameter;
import io.swagger.models.properties.IntegerProperty;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestParamArrayContentParticleTest {
    /**
     * Built once for the whole class, from a model with a null first argument over an empty
     * document.
     */
    private static final RootXmlFormEditorParticle ROOT = (RootXmlFormEditorParticle)
            new XmlFormEditorModel(null, new DefaultXmlDocument()).getRootParticle();

    /**
     * Stores the value in memory and returns a fixed name, a null description and the QUERY style.
     * The name "ids" shows up in the "multi" output below.
     */
    private static class Param implements RestParameter {
        private String value;
        private final boolean required;

        Param(String value, boolean required) {
            this.value = value;
            this.required = required;
        }

        @Override
        public String getName() {
            return "ids";
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public boolean getRequired() {
            return required;
        }

        @Override
        public RestParamsPropertyHolder.ParameterStyle getStyle() {
            return RestParamsPropertyHolder.ParameterStyle.QUERY;
        }
    }

    /**
     * An array-typed query parameter with integer items and the given collection format.
     */
    private static QueryParameter swaggerArray(String collectionFormat) {
        QueryParameter parameter = new QueryParameter().type("array").collectionFormat(collectionFormat);
        parameter.setItems(new IntegerProperty());
        return parameter;
    }

    @Test
    void theValuesAreJoinedByTheCollectionFormatsDelimiter() {
        // "1|2" splits into 1 and 2. Adding 3 gives 1, 2, 3, and setting index 0 gives 0, 2, 3,
        // which is joined as "0|2|3".
        Param pipes = new Param("1|2", false);
        RestParamArrayContentParticle particle = new RestParamArrayContentParticle(pipes, null, swaggerArray("pipes"), ROOT);
        assertArrayEquals(new String[]{"1", "2"}, particle.getValues());
        particle.addValue("3");
        particle.setValueAt(0, "0");
        assertEquals("0|2|3", pipes.getValue());

        // An empty value yields no items. With "multi", the items are separated by "&" followed by
        // the parameter name and "=", so 4 and 5 become "4&ids=5".
        Param multi = new Param("", false);
        particle = new RestParamArrayContentParticle(multi, null, swaggerArray("multi"), ROOT);
        particle.addValue("4");
        particle.addValue("5");
        assertEquals("4&ids=5", multi.getValue());

        Param csv = new Param("a,b", false);
        // The two-argument constructor has no Swagger parameter and splits on commas. Removing
        // index 0 of "a,b" leaves "b".
        particle = new RestParamArrayContentParticle(csv, ROOT);
        particle.removeValueAt(0);
        assertEquals("b", csv.getValue());
    }

    @Test
    void validationChecksTheItemsAgainstTheSchemaAndARequiredArrayForValues() throws Exception {
        // A draft-4 schema for an array of integers.
        JsonSchema schema = JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V4).getSchema(
                new ObjectMapper().readTree("{\"type\": \"array\", \"items\": {\"type\": \"integer\"}}"));
        List<ParticleValidationError> errors = new ArrayList<>();
        // "1,x" splits into "1" and "x". Only "x" fails the integer items, so there is exactly one
        // error, and its message names the type. The label combines "array" with the item type.
        RestParamArrayContentParticle particle = new RestParamArrayContentParticle(new Param("1,x", false), schema,
                swaggerArray("csv"), ROOT);
        assertEquals("array integer", particle.getJsonTypeLabel());
        assertFalse(particle.validate(errors));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getErrorMessage().contains("integer"), errors.get(0).getErrorMessage());

        errors.clear();
        // An empty value gives no items. That fails only when the parameter is required, and it
        // then gives the fixed message checked here.
        assertFalse(new RestParamArrayContentParticle(new Param("", true), schema, ROOT).validate(errors));
        assertEquals("At least one value is required", errors.get(0).getErrorMessage());
        assertTrue(new RestParamArrayContentParticle(new Param("", false), schema, ROOT).validate(new ArrayList<>()));
    }
}
