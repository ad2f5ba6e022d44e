/*
 * Checks the JavaScript engine. Scripts can use chai, ajv and xml2js and can see variables set
 * from Java. A failed chai expectation is thrown as a JavaScriptException, errors gathered in
 * global.chaiErrors are thrown after the script ends, and a blank script returns null. One engine
 * serves each test and is reused across setScript and run calls.
 */
package com.eviware.soapui.support.scripting.js;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChaiScriptAssertionTest {
    private final SoapUIScriptEngine engine = new JsScriptEngineFactory().createScriptEngine(null);

    @Test
    void scriptsSeeChaiAjvAndXml2jsAndTheirVariables() throws Exception {
        // The response is set as a JSON string, so the script parses it itself.
        engine.setVariable("response", "{\"id\": 7, \"tags\": [\"a\"]}");
        // The result joins the ajv check, which is true for an object with both id and tags, with
        // the first name parsed from the XML, "Rex".
        engine.setScript("var body = JSON.parse(response);\n"
                + "chai.expect(body.id).to.equal(7);\n"
                + "var valid = new ajv({logger: false}).compile({type: 'object', required: ['id', 'tags']})(body);\n"
                + "var parsed; xml2js.parseString('<pet><name>Rex</name></pet>', function (e, r) { parsed = r; });\n"
                + "valid + ' ' + parsed.pet.name[0];");

        assertEquals("true Rex", String.valueOf(engine.run()));
    }

    @Test
    void aFailedExpectationIsThrownAndCollectedErrorsFailAtTheEnd() {
        engine.setScript("chai.expect([1, 2]).to.have.lengthOf(3);");
        Exception failure = assertThrows(JavaScriptException.class, engine::run);
        assertTrue(failure.getMessage().contains("expected [ 1, 2 ] to have a length of 3"), failure.getMessage());

        // This script finishes normally with 'done', yet run still throws because two collected
        // errors are present.
        engine.setScript("global.chaiErrors = [{message: 'first'}, {message: 'second'}]; 'done';");
        JavaScriptException collected = assertThrows(JavaScriptException.class, engine::run);
        // The exception value wraps a Java object; unwrapping it gives an AssertionError whose
        // message joins both collected messages with a newline.
        Object error = ((Wrapper) collected.getValue()).unwrap();
        assertEquals("first\nsecond", ((AssertionError) error).getMessage());

        // A script of only spaces runs without error and gives null.
        engine.setScript("  ");
        assertNull(assertDoesNotThrowRun());
    }

    /**
     * run declares Exception, so this helper turns any exception into an AssertionError so the
     * call can be used inside an expression.
     */
    private Object assertDoesNotThrowRun() {
        try {
            return engine.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
