// Stand-in for the host platform's "Map to Zephyr" action of the project overview: it performs the project's Zephyr
// configuration action, which runs only with a licence, which the stand-in licence manager never grants.
package com.eviware.soapui.impl.wsdl.panels.project;

public class MapToZephyrProjectOverviewAction extends ProjectZephyrConfigurationAction {
}
