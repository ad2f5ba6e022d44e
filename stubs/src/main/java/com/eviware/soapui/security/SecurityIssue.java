// Stand-in for the host platform's issue that a security scan found in a test step's response.
package com.eviware.soapui.security;

public record SecurityIssue(String testStepName, String securityScanName, String description) {
}
