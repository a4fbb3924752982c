/*
 * Turns POI type ids into icon resource names of the form ic_poitype_N, formats a venue as
 * multi-line text, and builds or launches the detail screen for a POI. Icon lookup goes through
 * iconCodeForType, which scans the constant tables below with containsId and falls back to the raw
 * type id when no table matches. The intent code picks PageMall or PageVenue from the POI's mall
 * flag and attaches its details as extras. startVenueActivity fills the same extras as
 * createVenueIntent and then starts the activity itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Venue;

/**
 * Has only static members, and the shown code never writes the tables after class initialization,
 * so there is no state to share or reset.
 */
public class PoiUtils {

  /**
   * Each table lists the POI type ids that share the icon numbered by the table's suffix; an empty
   * table matches nothing, so its number is never returned.
   */
  private static final int[] poiTypesIcon3 = new int[] {};
  private static final int[] poiTypesIcon5 = new int[] {};
  private static final int[] poiTypesIcon7 = new int[] {};
  private static final int[] poiTypesIcon9 = new int[] {
      (int) 173
  };
  private static final int[] poiTypesIcon11 = new int[] {};
  /**
   * For example, type 25 is found here, so it maps to icon 13.
   */
  private static final int[] poiTypesIcon13 = new int[] {
      (int) 22, (int) 25, (int) 12
  };
  private static final int[] poiTypesIcon15 = new int[] {
      (int) 23
  };
  private static final int[] poiTypesIcon17 =
      new int[] {
          (int) 142, (int) 143, (int) 144
      };
  private static final int[] poiTypesIcon28 = new int[] {};
  private static final int[] poiTypesIcon29 = new int[] {
      (int) 60
  };
  private static final int[] poiTypesIcon30 = new int[] {};
  private static final int[] poiTypesIcon31 =
      new int[] {
          (int) 130, (int) 6
      };
  private static final int[] poiTypesIcon32 = new int[] {};
  private static final int[] poiTypesIcon33 = new int[] {};
  private static final int[] poiTypesIcon34 = new int[] {
      (int) 96, (int) 127
  };
  private static final int[] poiTypesIcon43 = new int[] {
      (int) 41
  };
  private static final int[] poiTypesIcon44 = new int[] {
      (int) 38, (int) 42, (int) 45
  };
  private static final int[] poiTypesIcon45 = new int[] {
      (int) 34, (int) 37, (int) 43, (int) 46
  };
  private static final int[] poiTypesIcon46 = new int[] {
      (int) 44
  };
  private static final int[] poiTypesIcon47 = new int[] {
      (int) 113, (int) 114, (int) 115, (int) 116, (int) 117, (int) 118, (int) 119, (int) 120,
      (int) 121,
      (int) 122
  };
  private static final int[] poiTypesIcon48 = new int[] {
      (int) 145
  };
  private static final int[] poiTypesIcon49 = new int[] {
      (int) 327
  };
  private static final int[] poiTypesIcon50 = new int[] {
      (int) 72, (int) 92, (int) 93, (int) 95
  };
  private static final int[] poiTypesIcon59 = new int[] {
      (int) 88
  };
  private static final int[] poiTypesIcon60 = new int[] {};
  private static final int[] poiTypesIcon61 = new int[] {
      (int) 89
  };
  private static final int[] poiTypesIcon62 = new int[] {
      (int) 203, (int) 90
  };
  private static final int[] poiTypesIcon63 = new int[] {
      (int) 94
  };
  private static final int[] poiTypesIcon64 = new int[] {
      (int) 86
  };
  private static final int[] poiTypesIcon65 = new int[] {
      (int) 91
  };

  /**
   * Uses the shared icon number when the type is in a table, otherwise the type itself: 25 gives
   * "ic_poitype_13", while 500 matches no table and gives "ic_poitype_500".
   */
  public static String iconNameForPoiType(int poiType) {
    int iconNo = iconCodeForType(poiType);
    if (iconNo != -1)
      return String.format("ic_poitype_%d", iconNo);
    else
      return String.format("ic_poitype_%d", poiType);
  }

  /**
   * Computes exactly what iconNameForPoiType does for the same int, so the two can be used
   * interchangeably.
   */
  public static String iconNameForPoiTypeId(int poiTypeId) {
    int iconNo = iconCodeForType(poiTypeId);
    if (iconNo != -1)
      return String.format("ic_poitype_%d", iconNo);
    else
      return String.format("ic_poitype_%d", poiTypeId);
  }

  /**
   * Returns null for a null venue; otherwise name and address on separate lines, plus a third line
   * with the phone number only when it is non-empty, e.g. "Cafe\nMain St\n555".
   */
  public static String describeVenue(Venue venue) {
    String desc = null;
    if (venue != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(venue.poiName);
      sb.append("\n");
      sb.append(venue.poiAddress);
      if (!TextUtils.isEmpty(venue.poiTel)) {
        sb.append("\n");
        sb.append(venue.poiTel);
      }
      desc = sb.toString();
    }
    return desc;
  }

  /**
   * Linear scan that stops at the first equal entry; an empty table always yields false.
   */
  private static boolean containsId(int id, int[] list) {
    for (int id2 : list) {
      if (id2 == id) return true;
    }
    return false;
  }

  // Maps a POI type to the number of the icon it shares, or -1 when it has none.
  private static int iconCodeForType(int poiType) {
    // The checks run in a fixed order and the first table containing the type wins; no id
    // currently appears in two tables, but if one were added to a second table, the earlier branch
    // would decide its icon.
    if (containsId(poiType, poiTypesIcon3))
      return 3;
    else if (containsId(poiType, poiTypesIcon5))
      return 5;
    else if (containsId(poiType, poiTypesIcon7))
      return 7;
    else if (containsId(poiType, poiTypesIcon9))
      return 9;
    else if (containsId(poiType, poiTypesIcon11))
      return 11;
    else if (containsId(poiType, poiTypesIcon13))
      return 13;
    else if (containsId(poiType, poiTypesIcon15))
      return 15;
    else if (containsId(poiType, poiTypesIcon17))
      return 17;
    else if (containsId(poiType, poiTypesIcon28))
      return 28;
    else if (containsId(poiType, poiTypesIcon29))
      return 29;
    else if (containsId(poiType, poiTypesIcon30))
      return 30;
    else if (containsId(poiType, poiTypesIcon31))
      return 31;
    else if (containsId(poiType, poiTypesIcon32))
      return 32;
    else if (containsId(poiType, poiTypesIcon33))
      return 33;
    else if (containsId(poiType, poiTypesIcon34))
      return 34;
    else if (containsId(poiType, poiTypesIcon43))
      return 43;
    else if (containsId(poiType, poiTypesIcon44))
      return 44;
    else if (containsId(poiType, poiTypesIcon45))
      return 45;
    else if (containsId(poiType, poiTypesIcon46))
      return 46;
    else if (containsId(poiType, poiTypesIcon47))
      return 47;
    else if (containsId(poiType, poiTypesIcon48))
      return 48;
    else if (containsId(poiType, poiTypesIcon49))
      return 49;
    else if (containsId(poiType, poiTypesIcon50))
      return 50;
    else if (containsId(poiType, poiTypesIcon59))
      return 59;
    else if (containsId(poiType, poiTypesIcon60))
      return 60;
    else if (containsId(poiType, poiTypesIcon61))
      return 61;
    else if (containsId(poiType, poiTypesIcon62))
      return 62;
    else if (containsId(poiType, poiTypesIcon63))
      return 63;
    else if (containsId(poiType, poiTypesIcon64))
      return 64;
    else if (containsId(poiType, poiTypesIcon65))
      return 65;
    else
      return -1;
  }

  /**
   * Returns null when either poi or ctx is null, so callers must check before starting the
   * activity.
   */
  public static Intent createVenueIntent(Context ctx, POI poi) {
    Intent intent = null;
    if (poi != null && ctx != null) {
      if (!poi.isMall)
        intent = new Intent(ctx, PageVenue.class);
      else
        intent = new Intent(ctx, PageMall.class);

      // Phone, event flag and check-in subtype are sent only to PageVenue; a mall intent carries
      // just the id, name and address.
      if (!poi.isMall) {
        if (!TextUtils.isEmpty(poi.tel))
          intent.putExtra("POIPHONE", poi.tel);
        // Passes only whether event information exists, not its content.
        intent.putExtra("POIEVENTLIST", poi.eventInfo != null);

        intent.putExtra("POICHECKINSUBTYPE", poi.subTypeId);
      }
      // The id is put for both screens, unlike name and address, which may be absent.
      intent.putExtra("venue_id", poi.poiId);
      // Null or empty name and address are left out rather than sent as empty strings, so the
      // receiving screen sees a missing extra.
      if (!TextUtils.isEmpty(poi.poiName))
        intent.putExtra("venue_name", poi.poiName);
      if (!TextUtils.isEmpty(poi.address))
        intent.putExtra("venue_address", poi.address);
    }
    return intent;

  }

  /**
   * Does nothing at all when poi or ctx is null; otherwise builds the same intent as
   * createVenueIntent.
   */
  public static void startVenueActivity(Context ctx, POI poi) {
    if (poi != null && ctx != null) {
      Intent intent = null;
      if (!poi.isMall)
        intent = new Intent(ctx, PageVenue.class);
      else
        intent = new Intent(ctx, PageMall.class);

      if (!poi.isMall) {
        if (!TextUtils.isEmpty(poi.tel))
          intent.putExtra("POIPHONE", poi.tel);
        intent.putExtra("POIEVENTLIST", poi.eventInfo != null);

        intent.putExtra("POICHECKINSUBTYPE", poi.subTypeId);
      }
      intent.putExtra("venue_id", poi.poiId);
      if (!TextUtils.isEmpty(poi.poiName))
        intent.putExtra("venue_name", poi.poiName);
      if (!TextUtils.isEmpty(poi.address))
        intent.putExtra("venue_address", poi.address);

      // Launched directly from ctx with no extra flags added.
      ctx.startActivity(intent);
    }

  }
}
