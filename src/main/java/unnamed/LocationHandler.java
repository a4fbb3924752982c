package unnamed;

/**
 * Page handler: messages go to the given callback, on the Looper of the thread that made it.
 */
public class LocationHandler extends CallbackHandler {

  public LocationHandler(Callback callback) {
    super(callback);
  }
}
