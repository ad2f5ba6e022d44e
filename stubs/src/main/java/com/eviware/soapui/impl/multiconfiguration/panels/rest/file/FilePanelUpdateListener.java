// Stand-in for the host platform's listener of a file panel: told when a file was attached or removed.
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

public interface FilePanelUpdateListener {
    void fileUploaded(String fileName);

    void fileRemoved();
}
