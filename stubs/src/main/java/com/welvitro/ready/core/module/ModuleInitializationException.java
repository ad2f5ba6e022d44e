// Stand-in for the host platform's error raised when a module cannot initialize.
package com.welvitro.ready.core.module;

public class ModuleInitializationException extends Exception {
    public ModuleInitializationException(String message) {
        super(message);
    }
}
