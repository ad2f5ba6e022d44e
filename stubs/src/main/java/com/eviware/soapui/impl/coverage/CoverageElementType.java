// Stand-in for the host platform's kinds of item that a coverage row stands for.
package com.eviware.soapui.impl.coverage;

public enum CoverageElementType {
    PROJECT, INTERFACE, OPERATION, REQUEST, RESPONSE, RESOURCE, METHOD, TESTSUITE, TESTCASE, MOCKSERVICE,
    MOCKOPERATION, MOCKRESPONSE, ASSERTION, RESTREQUEST, FAULT, RESTSERVICE, WSDLREQUEST
}
