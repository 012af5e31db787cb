/*
 * Pair of ints ordered by first and then by second, each compared with SortKey.compareValues;
 * equals needs both parts to match.
 */
package mobi.telnevik.android;

public final class IntPair implements Comparable {
    IntPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }
    int first;
    int second;

    public final int compareTo(Object o) {
        IntPair p = (IntPair)o;

        int res;

        // Example: (5, -1) against (5, 3) ties on first, so second decides and gives -1.
        if ( 0 == ( res = SortKey.compareValues( first, p.first ) ) )
            return SortKey.compareValues( second, p.second );

        return res;
    }

    public final boolean equals(Object o) {
        if (!( o instanceof IntPair))
            return false;

        IntPair p = (IntPair)o;

        return ( first == p.first ) && ( second == p.second );
    }
}
