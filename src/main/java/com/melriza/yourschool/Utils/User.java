/*
 * Immutable user copied out of JSON; missing keys give id 0 and an empty nickname and avatar, and
 * a null object makes the constructor throw NullPointerException.
 */
package com.melriza.yourschool.Utils;

import org.json.JSONObject;

import java.io.Serializable;

//用户
public class User implements Serializable {

    private final int id;
    private final String nickname;
    private final String avatar;

    public User(JSONObject json) {
        id = json.optInt("id");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
