/*
 * Row kinds for the contact list, with a lookup from an ordinal back to its constant.
 */
package com.meldelix.gamelist;

public enum RowType
{
    SECTION,
    FRIEND;

    static final RowType[] VALUES = RowType.values(); // values() returns a cloned array on each call

    /**
     * Scans the cached array in order; an ordinal other than 0 or 1, such as the -1 from
     * getItemType, gives null.
     */
    public static final RowType fromOrdinal ( int aValue )
    {
        RowType ret;
        for ( RowType type : VALUES )
        {
            if ( type.ordinal() == aValue )
            {
                ret = type;
                return ret;
            }
        }
        ret = null;
        return ret;
    }

}
