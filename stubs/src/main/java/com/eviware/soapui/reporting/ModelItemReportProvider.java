// Stand-in for the host platform's provider of the report of a model item; no report engine is in the build yet.
package com.eviware.soapui.reporting;

public class ModelItemReportProvider {
}
