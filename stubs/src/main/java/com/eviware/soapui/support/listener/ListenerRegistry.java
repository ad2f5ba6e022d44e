// Stand-in for the host platform's registry of listeners by listener type; nothing in the build registers one yet.
package com.eviware.soapui.support.listener;

public class ListenerRegistry {
}
