/*
 * Parses an intent and returns true when the implementation recorded a change from it.
 */
package unnamed;

import android.content.Intent;

public interface IntentHandler {
    public boolean handleIntent(Intent intent);
}
