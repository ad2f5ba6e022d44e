// Stand-in for the host platform's AsyncAPI import parameters: the specification version the catalogue names.
package com.eviware.soapui.impl.support.params;

public class AsyncApiImportParams extends DefinitionImportParams<AsyncApiImportParams> {
    private String oasVersion;

    public AsyncApiImportParams(String url) {
        super(url);
    }

    public AsyncApiImportParams withOasVersion(String oasVersion) {
        this.oasVersion = oasVersion;
        return this;
    }

    public String getOasVersion() {
        return oasVersion;
    }
}
