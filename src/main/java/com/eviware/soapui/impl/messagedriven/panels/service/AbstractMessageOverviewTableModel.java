package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Shared table model for AsyncAPI message list tables. Carries the two extra
 * column indices - the referenced messages and the message-ref key - plus the
 * refs-to-display transformation and the em-dash placeholder.
 */
abstract class AbstractMessageOverviewTableModel extends AbstractTableModel {

    /** Column index of the MESSAGES column. */
    static final int MESSAGES_COLUMN = 3;

    /** Column index holding the raw message refs of the row. */
    static final int MESSAGE_REF_COLUMN = 4;

    /**
     * Placeholder for a cell that has no value.
     */
    static final String EMPTY_CELL = "\u2014";

    /**
     * Returns the model item behind a row; double-click navigation selects and shows it.
     */
    abstract ModelItem getItemAt(int rowIndex);

    /**
     * Transforms message refs into the name+ref pairs the MESSAGES column
     * displays: refs are de-duplicated preserving their order, and each is
     * paired with its last path segment as the name.
     *
     * @param refs message refs; may contain duplicates
     * @return distinct name+ref pairs preserving first occurrence order
     */
    static List<String[]> collectMessagesFromRefs(List<String> refs) {
        // Example: ["#/a/M1", "#/b/M2", "#/a/M1"] gives [["M1","#/a/M1"], ["M2","#/b/M2"]]. Empty
        // input gives an empty list, and the result is unmodifiable.
        return refs.stream()
                .distinct()
                .map(ref -> new String[]{extractLastSegment(ref), ref})
                .toList();
    }

    /** Returns the part of a message ref after the last {@code /}, or the whole ref if there is none. */
    static String extractLastSegment(String ref) {
        int lastSlash = ref.lastIndexOf('/');
        // Example: "a/b/c" gives "c"; a ref ending in "/" gives an empty string.
        return lastSlash >= 0 ? ref.substring(lastSlash + 1) : ref;
    }

    /** Replaces a blank cell value with the em-dash placeholder. */
    static String blankToDash(String value) {
        // Null, empty and whitespace-only values all show as the dash.
        return (value == null || value.isBlank()) ? EMPTY_CELL : value;
    }
}
