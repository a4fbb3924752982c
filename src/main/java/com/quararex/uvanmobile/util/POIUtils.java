/*
 * Maps positions in the resource-defined POI category and distance arrays to the values stored
 * there and back, and builds a name string from a category value. The arrays are loaded once in
 * the static initializer from the application context and are shared read-only by every method.
 * Index lookups return 0 when the index is out of range. Value lookups return index 0, or the
 * first label, when nothing matches.
 */
package com.quararex.uvanmobile.util;

import android.content.res.Resources;
import android.util.Log;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;

public class POIUtils {
    private static final int[] s_poicategory_array;
    private static final int[] s_poidistance_array;
    private static final String[] s_poicategory_string;
    private static final int[] s_poicategory_icon_array;
    private static final String TAG = "POIUtils";
    
    /**
     * Runs on first use of the class, so the application context must already be available; a
     * missing category or distance array makes class initialization fail.
     */
    static
    {
        Resources resource = UVANApplication.getContext().getResources();
        s_poicategory_array = resource.getIntArray(R.array.category_array);
        s_poidistance_array = resource.getIntArray(R.array.distance_array);
        s_poicategory_string = resource.getStringArray(R.array.choose_category_items);
        s_poicategory_icon_array = resource.getIntArray(R.array.category_icon_array);
        
        if(s_poicategory_array == null ||
                s_poidistance_array == null)
        {
            throw new RuntimeException("missing poi info arrays");
        }
    }
    
    public static int getCategoryFromIndex(int index) {
        int category = 0;
        // An out-of-range index, including a negative one, is logged as a warning and yields 0
        // instead of throwing.
        try {
            category = s_poicategory_array[index];
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, e.toString());
        }
        
        return category;
    }

    /**
     * Linear scan that returns the first matching position; no match also returns 0, which looks
     * the same as a match at position 0.
     */
    public static int getCategoryIndexFromValue(int aValue)
    {
        int cnt = s_poicategory_array.length;

        for(int i = 0; i < cnt; ++i)
        {
            if(aValue == s_poicategory_array[i])
            {
                return i;
            }
        }
        
        return 0;
    }
    
    /**
     * Takes the label at the same position, so the label array must be in the same order as the
     * category values.
     */
    public static String getCategoryStringFromValue(int aValue)
    {
        int cnt = s_poicategory_array.length;

        for(int i = 0; i < cnt; ++i)
        {
            if(aValue == s_poicategory_array[i])
            {
                return s_poicategory_string[i];
            }
        }
        
        return s_poicategory_string[0];
    }

    
    public static int getDistanceFromIndex(int index) {
        int distance = 0;
        try {
            distance = s_poidistance_array[index];
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, e.toString());
        }
        
        return distance;
    }

    public static int getDistanceIndexFromValue(int aValue)
    {
        int cnt = s_poidistance_array.length;

        for(int i = 0; i < cnt; ++i)
        {
            if(aValue == s_poidistance_array[i])
            {
                return i;
            }
        }
        
        return 0;
    }
    
    /**
     * For example, category 3 gives "ic_poitype_3".
     */
    public static String getPOITypeName(int aCategory)
    {
        return String.format("ic_poitype_%d", aCategory);
    }
}
