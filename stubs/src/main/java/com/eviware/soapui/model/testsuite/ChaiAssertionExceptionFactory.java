// Stand-in for the host platform's factory that turns the failures a Chai script collected into one error.
package com.eviware.soapui.model.testsuite;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class ChaiAssertionExceptionFactory {
    public java.lang.AssertionError createChaiAssertionException(Object errors) {
        List<String> messages = new ArrayList<>();
        if (errors instanceof NativeArray array) {
            for (Object error : array) {
                messages.add(String.valueOf(error instanceof org.mozilla.javascript.Scriptable scriptable
                        ? scriptable.get("message", scriptable) : error));
            }
        } else {
            messages.add(String.valueOf(errors));
        }
        return new java.lang.AssertionError(String.join("\n", messages));
    }
}
