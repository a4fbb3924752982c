/*
 * Android Handler that passes its messages to the given Handler.Callback.
 */
package unnamed;

import android.os.Handler;

public class CallbackHandler extends Handler {
  
  public CallbackHandler(Callback callback) {
    super(callback);
  }
}
