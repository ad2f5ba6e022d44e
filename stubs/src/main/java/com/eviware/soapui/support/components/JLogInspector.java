// Stand-in for the host platform's inspector of an editor's log: the log list under its title.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.log.JLogList;

public class JLogInspector extends JComponentInspector<JLogList> {
    public JLogInspector(JLogList logList, String title, boolean contentVisible) {
        super(logList, title, title, contentVisible);
    }
}
