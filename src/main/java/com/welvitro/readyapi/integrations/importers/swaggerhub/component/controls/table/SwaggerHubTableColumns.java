/*
 * Lists the five columns of the SwaggerHub results table. Each column has a fixed model index from
 * 0 to 4 and a header text. A static map, filled once when the enum class initialises, turns an
 * index back into its column through of, which rejects unknown indexes.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import java.util.HashMap;
import java.util.Map;

public enum SwaggerHubTableColumns {

    NAME_COLUMN(ConstantsFields.NAME_COLUMN_INDEX, ConstantsFields.NAME_COLUMN_NAME),

    OWNER_COLUMN(ConstantsFields.OWNER_COLUMN_INDEX, ConstantsFields.OWNER_COLUMN_NAME),

    SPEC_COLUMN(ConstantsFields.SPEC_COLUMN_INDEX, ConstantsFields.SPEC_COLUMN_NAME),

    VERSION_COLUMN(ConstantsFields.VERSION_COLUMN_INDEX, ConstantsFields.VERSION_COLUMN_NAME),

    UPDATED_COLUMN(ConstantsFields.UPDATED_COLUMN_INDEX, ConstantsFields.UPDATED_COLUMN_NAME);

    /**
     * With capacity values().length (five) and load factor 1, all five entries fit without the map
     * resizing.
     */
    private static final int INDEXES_MAP_LOAD_FACTOR = 1;
    private static final Map<Integer, SwaggerHubTableColumns> indexesMap = new HashMap<>(values().length,
            INDEXES_MAP_LOAD_FACTOR);

    static {
        // This runs after every constant is built, so values() is complete. If two constants
        // shared an index, the later one would replace the earlier one in the map.
        for (SwaggerHubTableColumns column : values()) {
            indexesMap.put(column.getIndex(), column);
        }
    }

    public final int index;
    public final String name;

    SwaggerHubTableColumns(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * A lookup that misses throws instead of returning null. For example, of(5) throws
     * IllegalArgumentException, while of(3) gives VERSION_COLUMN.
     */
    public static SwaggerHubTableColumns of(int index) {
        SwaggerHubTableColumns result = indexesMap.get(index);
        if (result == null) {
            throw new IllegalArgumentException("Unable to get the column of the Swagger table by its index");
        }
        return result;
    }

    private static class ConstantsFields {
        static final int NAME_COLUMN_INDEX = 0;
        static final int OWNER_COLUMN_INDEX = 1;
        static final int SPEC_COLUMN_INDEX = 2;
        static final int VERSION_COLUMN_INDEX = 3;
        static final int UPDATED_COLUMN_INDEX = 4;

        static final String NAME_COLUMN_NAME = "Name";
        static final String OWNER_COLUMN_NAME = "Owner";
        static final String SPEC_COLUMN_NAME = "Spec";
        static final String VERSION_COLUMN_NAME = "Version";
        static final String UPDATED_COLUMN_NAME = "Updated";
    }

}
