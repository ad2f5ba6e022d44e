// Stand-in for the host platform's comparison of one step's result with the same step in the baseline run.
package com.eviware.soapui.tools.history;

public interface ComparedTestStepResult {
}
