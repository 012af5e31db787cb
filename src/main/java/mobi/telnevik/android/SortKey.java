/*
 * Integer language code ordered by compareValues, so -1 comes first, 0 comes last, and other codes
 * sort by their GDActivity.langToString names; equals compares the raw code.
 */
package mobi.telnevik.android;

public final class SortKey implements Comparable {
    SortKey(int value)
    {
        this.value = value;
    }
    int value = 0;

    /**
     * -1 sorts before every other value and 0 after every other, and the rest compare by
     * GDActivity.langToString. Example: (-1, 0) gives -1, (0, 7) gives 1, (5, 5) gives 0.
     */
    public static int compareValues(int me, int hers )
    {
        int res;

        if ( me == hers )
            return 0;
        else
        if ( me == -1 )
            res = -1;
        else
        if ( hers == -1 )
            res = 1;
        else
        if ( me == 0 )
            res = 1;
        else
        if ( hers == 0 )
            res = -1;
        else
            res = GDActivity.langToString(me).compareTo( GDActivity.langToString(hers));

        // res is 0 for two distinct codes whose names match, even though equals tells them apart.
        return res;
    }

    public final int compareTo(Object o) {
        // The cast throws ClassCastException when o is not a SortKey.
        SortKey p = (SortKey)o;

        return compareValues( value, p.value );
    }

    public final boolean equals(Object o) {
        if (!( o instanceof SortKey))
            return false;

        SortKey p = (SortKey)o;

        return value == p.value;
    }
}
