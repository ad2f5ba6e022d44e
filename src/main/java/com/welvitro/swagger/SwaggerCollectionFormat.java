package com.welvitro.swagger;

/**
 * The Swagger collection formats of an array parameter, by their name in a definition ("csv", "ssv", "tsv",
 * "pipes", "multi"), with the text that joins the array's values.
 */
public enum SwaggerCollectionFormat {
    CSV(","), SSV(" "), TSV("\t"), PIPES("|"), MULTI("&");

    private final String delimiter;

    SwaggerCollectionFormat(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getDelimiter() {
        return delimiter;
    }

    /**
     * The format's name as a definition writes it.
     */
    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
