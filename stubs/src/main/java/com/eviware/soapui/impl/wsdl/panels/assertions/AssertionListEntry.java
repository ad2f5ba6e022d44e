// Stand-in for the host platform's entry of the add-assertion catalogue: an assertion type with its name and
// description, ordered by name.
package com.eviware.soapui.impl.wsdl.panels.assertions;

public class AssertionListEntry implements Comparable<AssertionListEntry> {
    private final String typeId;
    private final String name;
    private final String description;
    private final int relevance;

    public AssertionListEntry(String typeId, String name, String description, int relevance) {
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.relevance = relevance;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * How strongly the assertion is recommended (0 to 100); entries of 80 and more are listed as recommended.
     */
    public int getRelevance() {
        return relevance;
    }

    @Override
    public int compareTo(AssertionListEntry other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AssertionListEntry entry && typeId.equals(entry.typeId);
    }

    @Override
    public int hashCode() {
        return typeId.hashCode();
    }
}
