// Stand-in for the host platform's answer to a VirtServerInfoRequestMessage: the VirtServers the program knows.
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.List;

public class AvailableVirtServersMessage implements ReadyApiMessage {
    private final List<VirtServerInfo> serverList;

    public AvailableVirtServersMessage(List<VirtServerInfo> serverList) {
        this.serverList = serverList;
    }

    public List<VirtServerInfo> getServerList() {
        return serverList;
    }

    public static class VirtServerInfo {
        private final String url;

        public VirtServerInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
