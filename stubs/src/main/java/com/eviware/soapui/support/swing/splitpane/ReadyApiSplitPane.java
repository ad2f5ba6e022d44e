// Stand-in for the host platform's styled split pane.
package com.eviware.soapui.support.swing.splitpane;

import javax.swing.JSplitPane;

public class ReadyApiSplitPane extends JSplitPane {
    public ReadyApiSplitPane(int orientation) {
        super(orientation);
        setContinuousLayout(true);
    }
}
