// Stand-in for the host platform's contract of a test step that sends one HTTP request.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.testsuite.TestStep;

public interface HttpRequestTestStep extends TestStep {
    AbstractHttpRequest<?> getHttpRequest();
}
