/*
 * Raw Comparator that orders PackProducts by ascending sort order.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

final class PackProductComparator implements Comparator
    {
        @Override
        public int compare( Object o1, Object o2 ) {
            // Objects that are not PackProducts throw ClassCastException.
            return compareItems((PackProduct)o1, (PackProduct)o2);
        }

        public int compareItems( PackProduct i1, PackProduct i2 ) {
            int result = 0;
            if ( i1 != null && i2 != null )
            {
                // For example, sort orders 3 and 7 give -4, so the first item comes first. If
                // either item is null, the result stays 0.
                result = i1.getSortOrder() - i2.getSortOrder();
            }
            return result;
        }
    }
