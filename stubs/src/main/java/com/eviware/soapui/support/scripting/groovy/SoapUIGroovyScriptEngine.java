// Stand-in for the host platform's Groovy script engine: a GroovyShell over the given class loader that
// keeps the compiled script until the text changes or the engine is reset.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class SoapUIGroovyScriptEngine implements SoapUIScriptEngine {
    private static final AtomicInteger scriptCounter = new AtomicInteger();
    private final ClassLoader parentClassLoader;
    private GroovyShell shell;
    private Binding binding = new Binding();
    private String scriptText;
    private Script script;

    public SoapUIGroovyScriptEngine(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
        shell = new GroovyShell(parentClassLoader);
    }

    @Override
    public synchronized Object run() throws Exception {
        if (StringUtils.isBlank(scriptText)) {
            return null;
        }
        if (script == null) {
            script = shell.parse(scriptText);
        }
        script.setBinding(binding);
        return runAndGetResult(script);
    }

    protected Object runAndGetResult(Script script) throws Exception {
        return script.run();
    }

    @Override
    public synchronized void setScript(String scriptText) {
        if (!Objects.equals(scriptText, this.scriptText)) {
            this.scriptText = scriptText;
            script = null;
        }
    }

    /**
     * Drops the compiled script and the shell's classes, so the next run compiles against the loader's state.
     */
    public synchronized void reset() {
        script = null;
        shell = new GroovyShell(parentClassLoader);
    }

    @Override
    public synchronized String recompileWithNewName() {
        String className = "Script" + scriptCounter.incrementAndGet();
        script = shell.parse(scriptText, className + ".groovy");
        return className;
    }

    @Override
    public void setVariable(String name, Object value) {
        binding.setVariable(name, value);
    }

    @Override
    public void clearVariables() {
        binding = new Binding();
    }

    @Override
    public synchronized void release() {
        script = null;
    }

    @Override
    public void kill() {
    }
}
