package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Builds the header sent with every batch of statistics records; null when it cannot be built.
 */
interface HeaderBuilder {
    JSONObject build(Context context);
}
