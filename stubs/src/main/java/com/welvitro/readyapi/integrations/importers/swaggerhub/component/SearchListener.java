// Stand-in for the host platform's listener of the API catalogue's search field.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

public interface SearchListener {
    void onSearch(String text);
}
