/*
 * Checks that a script action runs a Groovy class from a library folder named in the parameter
 * text. The part before the first comma names the class, and the rest is passed to the class's
 * perform method. The Groovy class writes that parameter to a system property, which the test then
 * reads back.
 */
package com.eviware.soapui.support.scripting.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LibraryScriptActionTest {
    @Test
    void theNamedLibraryClassRunsWithTheTextAfterTheComma(@TempDir Path library) throws Exception {
        ReadyApiTestApp.app();
        // The class stores String.valueOf(param), so a null parameter shows up as the text "null".
        Files.writeString(library.resolve("RecordAction.groovy"), """
                class RecordAction extends com.eviware.soapui.support.action.support.AbstractSoapUIAction {
                    RecordAction() { super('Record', 'Records its parameter') }
                    void perform(com.eviware.soapui.model.ModelItem target, Object param) {
                        System.setProperty('library.action.param', String.valueOf(param))
                    }
                }
                """);
        SoapUIGroovyClassLoader loader = SoapUIProCore.getSoapUIGroovyClassLoader();
        // The folder is added to the Groovy class loader's classpath and synced before the action
        // looks up the class by name.
        loader.addClasspath(library.toString());
        Thread.sleep(5);
        loader.syncExternalClasses(true);

        SoapUIScriptAction action = new SoapUIScriptAction();
        // Only the first comma splits the text, so "first, second" arrives whole, with its inner
        // comma and space kept.
        action.perform(null, "RecordAction,first, second");
        assertEquals("first, second", System.getProperty("library.action.param"));

        // With no comma there is no parameter, so the stored value is "null".
        action.perform(null, "RecordAction");
        assertEquals("null", System.getProperty("library.action.param"));
    }
}
