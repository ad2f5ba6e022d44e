// Stand-in for the host platform's parameter found in a test step's property: its label, property and path.
package com.eviware.soapui.security.support;

public record ExtractedParameter(String getLabel, String getName, String getXPath) {
}
