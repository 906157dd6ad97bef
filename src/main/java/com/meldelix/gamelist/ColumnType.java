package com.meldelix.gamelist;

/**
 * The kinds of column a BaseDao table has, with the SQLite type each is stored as. Dates are kept
 * as text in DateUtil's form, booleans as 1 or 0.
 */
public enum ColumnType {
    Int("INTEGER"),
    Long("INTEGER"),
    Bool("INTEGER"),
    Double("REAL"),
    String("TEXT"),
    Date("TEXT");

    private final java.lang.String sqlType;

    ColumnType(java.lang.String sqlType) {
        this.sqlType = sqlType;
    }

    /** The SQLite column type. */
    public java.lang.String getSqlType() {
        return sqlType;
    }
}
