package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One friend of PageAddFriendsToContacts's list (getUserListForContactByUserId), read like the
 * program's UserInfo. userId is the friend's mobile number: the key the list is matched by against
 * the numbers of the phone's contacts, and the number the friend is saved under as a contact.
 * avatarKey is the key the loaded avatar is cached under, its URL. rank is set on the client from
 * the matching contact (the sort key of its name).
 */
public class FriendInfo {
    public String userId = null;
    public String name = null;
    public String avatarUrl = null;
    public String avatarKey = null;
    public String rank = null;

    public static FriendInfo fromJson(JSONObject jsonObj) {
        FriendInfo friend = new FriendInfo();
        friend.userId = jsonObj.optString("phoneNumber");
        friend.name = jsonObj.optString("nickName");
        friend.avatarUrl = jsonObj.optString("icon35");
        friend.avatarKey = friend.avatarUrl;
        return friend;
    }

    /**
     * data.users[] of a reply; null without it.
     */
    public static ArrayList listFromJson(JSONObject rootObj) {
        JSONObject data = rootObj.optJSONObject("data");
        JSONArray users = data == null ? null : data.optJSONArray("users");
        if (users == null) {
            return null;
        }
        ArrayList friends = new ArrayList();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null) {
                friends.add(fromJson(user));
            }
        }
        return friends;
    }
}
