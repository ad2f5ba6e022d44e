// Stand-in for the host platform's help link: a page of the online documentation and the link's text.
package com.welvitro.ready.ui.help;

public class HelpUrl {
    private final String path;
    private final String text;

    public HelpUrl(String path, String text) {
        this.path = path;
        this.text = text;
    }

    /**
     * The page's path under the documentation root, as the help constants give it.
     */
    public String getUrl() {
        return path;
    }

    public String getText() {
        return text;
    }
}
