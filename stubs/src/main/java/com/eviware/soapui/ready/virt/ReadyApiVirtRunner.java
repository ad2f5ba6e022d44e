// Stand-in for the host platform's runner of virtual services that setup and teardown scripts see as "virtRunner".
package com.eviware.soapui.ready.virt;

public interface ReadyApiVirtRunner {
}
