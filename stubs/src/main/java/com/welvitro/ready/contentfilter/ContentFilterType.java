// Stand-in for the host platform's kinds of content filter expression.
package com.welvitro.ready.contentfilter;

public enum ContentFilterType {
    XPATH, JSONPATH, REGEXP
}
