package unnamed;

/**
 * Reply to PageAction's getActivity request: the status, and the action from its data when the
 * code is 100.
 */
public class ActionResult {
    public ServerResponse status;
    public ActionInfo action;
}
