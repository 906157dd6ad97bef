package com.meldelix.sdk.mobileads;

/**
 * A column of a table made by DatabaseHelper: its name, type and extra parameters (constraints,
 * default).
 */
class FieldDef {

    /** The column types; BOOLEAN becomes TINYINT(1), the others their own name. */
    enum FieldType {
        TEXT,
        INTEGER,
        BOOLEAN,
        NUMERIC
    }

    final String fieldName;
    final FieldType fieldType;
    final String[] fieldParams;

    FieldDef(String fieldName, FieldType fieldType, String... fieldParams) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.fieldParams = fieldParams;
    }
}
