// Stand-in for the host platform's list of strings.
package com.eviware.soapui.support.types;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
