// Stand-in for the host platform's settings-backed property holder; the JDBC driver holder logs under its name.
package com.eviware.soapui.model.support;

public class SettingsTestPropertyHolder {
}
