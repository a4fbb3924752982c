/*
 * Base class for intent handlers that record parsed broadcast values in a map that clearValues
 * empties.
 */
package unnamed;

import java.util.HashMap;

public abstract class ChangeHandler implements IntentHandler {

    protected HashMap values = new HashMap();

    public HashMap getValues() {
        return values;
    }

    public void clearValues() {
        values.clear();
    }

}
