/*
 * Maps one comment JSON object onto a Comment with the author's id, nickname and icon, a time, the
 * text, three image sizes, a type, and the related photo and POI ids.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Comment extends BaseResult implements Serializable {
	public int id = 0;
    public int userId = 0;
    public String nickName = null;
    public String icon = null;
    public int time = 0;
    public String content = null;
    public String smallImageUrl = null;
    public String midImageUrl = null;
    public String bigImageUrl = null;
    /**
     * Starts at 1, but fromJson overwrites it with optInt, so a parsed comment without a type key
     * gets 0.
     */
    public int type = 1;
    public int photoId = 0;
    public int poiId = 0;
    // Reserved
    public int reserved = 0;

    public Comment() {
        super();
    }

    /**
     * Never returns null. Null input logs a warning and yields a Comment with every field at its
     * initial value, such as type 1 and null strings; reserved is not touched by parsing.
     */
    public static Comment fromJson(JSONObject jsonObj) {
        Comment comment = new Comment();
        if (jsonObj == null) {
            Logger.getInstance().warn("Json",
                    "getPhotoFromJSon jsonObj is null");
        } else {
            comment.id = jsonObj.optInt("cmtID");
            comment.userId = jsonObj.optInt("userID");
            comment.nickName = jsonObj.optString("nickName");
            comment.icon = jsonObj.optString("icon35");
            comment.time = jsonObj.optInt("cmtTime");
            comment.content = jsonObj.optString("cmtContent");
            comment.smallImageUrl = jsonObj.optString("smallImgUrl");
            comment.midImageUrl = jsonObj.optString("midImgUrl");
            comment.bigImageUrl = jsonObj.optString("bigImgUrl");
            comment.type = jsonObj.optInt("type");
            comment.photoId = jsonObj.optInt("photoID");
            comment.poiId = jsonObj.optInt("poiID");
        }
        return comment;
    }

}
