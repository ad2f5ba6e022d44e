// Stand-in for the host platform's parser that splits a URL into endpoint and resource.
package com.eviware.soapui.impl.rest;

public interface RestURIParser {
    String getEndpoint();

    String getResourceName();
}
