/*
 * Reads a question's fields live from its JSON, except two things copied out: the pictures, once,
 * and the up-vote count, kept in a field so that setUpCount can change it without touching the
 * JSON.
 */
package com.melriza.yourschool.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A question as the server lists it; times in seconds.
 */
public class Quickask {

    private final JSONObject json;
    private final List<String> picPaths = new ArrayList<>();
    private int upCount;

    public Quickask(JSONObject json) {
        this.json = json;
        upCount = json.optInt("upcount");
        JSONArray pics = json.optJSONArray("pics");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            picPaths.add(pics.optString(i));
        }
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getTag() {
        return json.optString("tag");
    }

    /**
     * Seconds, which TimeFormatter.format takes as is.
     */
    public long getCreateTime() {
        return json.optLong("createtime");
    }

    public int getWatchCount() {
        return json.optInt("watchcount");
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getReplyCount() {
        return json.optInt("replycount");
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    /**
     * Builds a new User on each call, so authors must be compared by getId(), not by reference; a
     * missing "author" gives null here, and User's constructor needs a real object.
     */
    public User getAuthor() {
        return new User(json.optJSONObject("author"));
    }
}
