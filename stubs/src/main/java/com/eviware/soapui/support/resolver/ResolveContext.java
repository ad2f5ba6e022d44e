// Stand-in for the host platform's list of a project's unresolved references, filled when the project is checked.
package com.eviware.soapui.support.resolver;

public class ResolveContext<T> {
}
