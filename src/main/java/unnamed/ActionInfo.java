package unnamed;

import org.json.JSONObject;

/**
 * The action (activity) that PageAction shows: its name, its text and its picture, read from the
 * act* fields the way the program's Dynamic reads them.
 */
public class ActionInfo {
    public String name = null;
    public String detail = null;
    public String imageUrl = null;

    public static ActionInfo fromJson(JSONObject jsonObj) {
        ActionInfo action = new ActionInfo();
        action.name = jsonObj.optString("actName");
        action.detail = jsonObj.optString("actDesc");
        action.imageUrl = jsonObj.optString("actImgUrl");
        return action;
    }
}
