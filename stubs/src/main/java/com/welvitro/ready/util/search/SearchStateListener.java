// Stand-in for the host platform's listener of a search field: the text to filter by, or the end of the search.
package com.welvitro.ready.util.search;

public interface SearchStateListener {
    void setFilterText(String text);

    void clearFilterText();
}
