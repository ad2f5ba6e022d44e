// Stand-in for the RAML importer, which a RAML plug-in brings; no such plug-in is in this build.
package com.eviware.soapui.impl.rest.support;

public class RamlImporter {
    /**
     * Always fails: reading RAML needs the RAML plug-in.
     */
    public Object importDefinition(String url) throws Exception {
        throw new UnsupportedOperationException("Reading the RAML definition " + url + " needs the RAML plug-in, which is not installed");
    }
}
