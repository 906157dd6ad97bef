/*
 * Comparator that orders TimespanRule's Long timestamps ascending.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

class TimestampComparator implements Comparator
{
    final TimespanRule rule;

    TimestampComparator(TimespanRule parent)
    {
        rule = parent;
    }

    public int compare(Object o1, Object o2)
    {
        return (compareLongs((Long)o1, (Long)o2));
    }

    public int compareLongs(Long lhs, Long rhs)
    {
        int diff = 0;
        // The same object compares equal without subtracting.
        if (lhs == rhs)
        {
            diff = 0;
        }
        else
        {
            // The sign of the difference gives ascending order: a smaller lhs gives a negative
            // result.
            diff = (int)(lhs.longValue() - rhs.longValue());
        }
        return (diff);
    }
}
