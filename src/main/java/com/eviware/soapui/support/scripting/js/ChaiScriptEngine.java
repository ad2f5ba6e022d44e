/*
 * Runs a user script under Mozilla Rhino after first loading a bundled chai script, then turns any
 * assertion failures the bundle collected into one thrown exception. Caller properties and an
 * exception factory are put into a fresh ImporterTopLevel scope, the bundle plus a postscript is
 * evaluated in that scope, and the user script is evaluated after it with an error check appended.
 * The scope's caller properties are deleted and the Rhino context is exited in a finally block,
 * whether evaluation succeeds or throws.
 */
package com.eviware.soapui.support.scripting.js;

import com.eviware.soapui.model.testsuite.ChaiAssertionExceptionFactory;

import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ChaiScriptEngine extends JsScriptEngine {
    public static final String SCRIPT_CLASS_NAME = "Chai script";

    private final static String CHAI_ASSERTION_EXCEPTION_FACTORY_NAME = "chaiAssertionExceptionFactory";

    /**
     * Binds the bundle's globals to top-level constants, so the user script can write chai, ajv,
     * ready and xml2js directly.
     */
    private final static String CHAI_POSTSCRIPT = "const chai = global.chai; " +
            "const ajv = global.ajv; " +
            "const ready = global.ready; " +
            "const xml2js = global.xml2js;";

    /**
     * Appended after the user script so that failures gathered in global.chaiErrors during the run
     * surface as a single exception built by the factory exposed under this name.
     */
    final private static String CHECK_ERRORS = "\n" +
            "    if (global.chaiErrors != null && global.chaiErrors.length > 0) {\n" +
            "        throw " + CHAI_ASSERTION_EXCEPTION_FACTORY_NAME +
            ".createChaiAssertionException(global.chaiErrors);\n" +
            "    }\n";

    public ChaiScriptEngine(ClassLoader parentClassLoader) {
        super(parentClassLoader);
    }

    @Override
    public Object run() throws Exception {
        // Returning before enterContext means no context is entered, so there is no Context.exit
        // to pair with it.
        if (StringUtils.isBlank(scriptText)) {
            return null;
        }
        // enterContext binds a context to the current thread; the finally block's Context.exit
        // releases it.
        Context context = ContextFactory.getGlobal().enterContext();
        context.setLanguageVersion(Context.VERSION_ES6);
        context.setApplicationClassLoader(parentClassLoader);

        ImporterTopLevel level = new ImporterTopLevel(context);
        try {
            for (String name : properties.keySet()) {
                ScriptableObject.putProperty(level, name, Context.javaToJS(properties.get(name), level));
            }
            ScriptableObject.putProperty(level, CHAI_ASSERTION_EXCEPTION_FACTORY_NAME,
                    Context.javaToJS(new ChaiAssertionExceptionFactory(), level));

            // The bundle is read from the classpath on every run, using the platform default
            // charset.
            String chaiScript = IOUtils.resourceToString("/chai-bf.js", Charset.defaultCharset());

            context.evaluateString(level, chaiScript + CHAI_POSTSCRIPT, "chai", 0, null);
            return context.evaluateString(level, scriptText + CHECK_ERRORS, SCRIPT_CLASS_NAME, 0, null);
        } finally {
            // Only the caller's property names are deleted; the factory and the bundle's globals
            // stay in the scope, which is a local and is dropped on return.
            for (String name : properties.keySet()) {
                level.delete(name);
            }
            Context.exit();
        }
    }
}
