// Stand-in for the host platform's content filter: replaces the parts of a message that its expression matches.
package com.welvitro.ready.contentfilter;

public interface ContentFilter {
    /**
     * The content with each matched part replaced; content that the filter cannot read comes back as it was.
     */
    String replaceStringContent(String content, String replacement);
}
