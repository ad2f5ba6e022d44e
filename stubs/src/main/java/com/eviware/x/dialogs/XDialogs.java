// Stand-in for the host platform's factory of standard dialogs.
package com.eviware.x.dialogs;

public interface XDialogs {
    XProgressDialog createProgressDialog(String title, int length, String initialValue, boolean canCancel);
}
