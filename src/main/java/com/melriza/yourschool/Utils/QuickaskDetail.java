/*
 * Wraps the JSON of a reply or comment: most getters read it live, while the up-vote count and the
 * upped flag are copied at construction so that setUpvote can update both after a vote.
 */
package com.melriza.yourschool.Utils;

import org.json.JSONObject;

/**
 * A reply to a question, or a comment on a reply; time in seconds.
 */
public class QuickaskDetail {

    private final JSONObject json;
    private int upCount;
    private boolean upped;

    public QuickaskDetail(JSONObject json) {
        this.json = json;
        upCount = json.optInt("upcount");
        upped = json.optBoolean("upped");
    }

    public int getId() {
        return json.optInt("id");
    }

    public int getQuickaskId() {
        return json.optInt("quickaskid");
    }

    public User getAuthor() {
        return new User(json.optJSONObject("author"));
    }

    public String getContent() {
        return json.optString("content");
    }

    public long getTime() {
        return json.optLong("time");
    }

    public int getReplyCount() {
        return json.optInt("replycount");
    }

    /**
     * An empty string means no picture, and ReplyAdapter hides the image view in that case.
     */
    public String getPicture() {
        return json.optString("picture");
    }

    public int getUpCount() {
        return upCount;
    }

    /** Whether the current user has up-voted it. */
    public boolean isUpped() {
        return upped;
    }

    /**
     * Sets count and flag together so that the shown label and the op of the next vote (0 or 1)
     * agree.
     */
    public void setUpvote(int upCount, boolean upped) {
        this.upCount = upCount;
        this.upped = upped;
    }
}
