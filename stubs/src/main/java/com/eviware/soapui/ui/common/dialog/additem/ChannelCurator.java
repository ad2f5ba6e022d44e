// Stand-in for the host platform's contract of a service whose items are channels, used by the add-item dialogs.
package com.eviware.soapui.ui.common.dialog.additem;

public interface ChannelCurator {
    boolean containsChannel(String path);

    boolean isValidChannelName(String path);

    boolean containsChannelItem(String relativePath, String operationName);

    boolean containsChannelItem(String channelItem);
}
