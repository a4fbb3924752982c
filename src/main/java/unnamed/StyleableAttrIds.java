/*
 * Holds ten public int arrays of fixed values, each assigned once when the class is loaded and
 * read by field name. The fields are final, but the arrays' elements can still be written, and any
 * such write is seen by every reader of the field.
 */
package unnamed;

public final class StyleableAttrIds {
    public static final int[] autoLoadAttrs;
    public static final int[] checkInAttrs;
    public static final int[] hotWordAttrs;
    public static final int[] imageSwitcherAttrs;
    public static final int[] photoStripAttrs;
    public static final int[] progressAttrs;
    public static final int[] slideMenuAttrs;
    public static final int[] tabHostAttrs;
    public static final int[] tabViewAttrs;
    public static final int[] titleBarAttrs;

    static {
        // Twelve entries ascending by one; every array here lists consecutive values in ascending
        // order.
        titleBarAttrs = new int[]{2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
        slideMenuAttrs = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
        // Three entries; most arrays here are shorter than the twelve-entry ones.
        tabHostAttrs = new int[]{2130772008, 2130772009, 2130772010};
        progressAttrs = new int[]{2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017};
        hotWordAttrs = new int[]{2130772018, 2130772019};
        tabViewAttrs = new int[]{2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025};
        // A single entry.
        checkInAttrs = new int[]{2130772026};
        imageSwitcherAttrs = new int[]{2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
        photoStripAttrs = new int[]{2130771982, 2130771983};
        // Seven entries, the same length as progressAttrs.
        autoLoadAttrs = new int[]{2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
    }
}
