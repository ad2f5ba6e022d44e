// Stand-in for the host platform's gRPC import parameters: the folders searched for imported .proto files.
package com.eviware.soapui.impl.support.params;

import java.util.ArrayList;
import java.util.List;

public class GrpcImportParams extends DefinitionImportParams<GrpcImportParams> {
    private List<String> searchFolders = new ArrayList<>();

    public GrpcImportParams(String url) {
        super(url);
    }

    public GrpcImportParams withSearchFolders(List<String> searchFolders) {
        this.searchFolders = searchFolders;
        return this;
    }

    public List<String> getSearchFolders() {
        return searchFolders;
    }
}
