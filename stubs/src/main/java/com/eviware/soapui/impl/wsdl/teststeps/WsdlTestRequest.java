// Stand-in for the host platform's SOAP request of a SOAP request test step; no SOAP step is in the build.
package com.eviware.soapui.impl.wsdl.teststeps;

public interface WsdlTestRequest extends TestRequest {
}
