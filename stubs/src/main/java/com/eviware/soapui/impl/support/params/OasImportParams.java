// Stand-in for the host platform's OpenAPI import parameters: the specification version and default media type.
package com.eviware.soapui.impl.support.params;

/**
 * Created only through defaults; the media type starts as application/json and the version as
 * null.
 */
public class OasImportParams extends DefinitionImportParams<OasImportParams> {
    private String oasVersion;
    private String defaultMediaType = "application/json";

    private OasImportParams(String url) {
        super(url);
    }

    public static OasImportParams defaults(String url) {
        return new OasImportParams(url);
    }

    public OasImportParams withOasVersion(String oasVersion) {
        this.oasVersion = oasVersion;
        return this;
    }

    public OasImportParams withDefaultMediaType(String defaultMediaType) {
        this.defaultMediaType = defaultMediaType;
        return this;
    }

    public String getOasVersion() {
        return oasVersion;
    }

    public String getDefaultMediaType() {
        return defaultMediaType;
    }
}
