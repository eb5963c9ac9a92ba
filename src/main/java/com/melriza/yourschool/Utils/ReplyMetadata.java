/*
 * Target and draft of the input popup: ReplyAdapter fills the type 3 fields for a comment, and
 * reset() clears only the draft, so the same target can be reused.
 */
package com.melriza.yourschool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the input replies to: type 1 the question, 2 a reply (replyId), 3 a comment (toId, toUser,
 * toContent); with the text and picture typed so far.
 */
public class ReplyMetadata extends Metadata {

    private final int quickaskId;
    /**
     * -1 marks an id that is not set, as it is for type 1.
     */
    private int replyId = -1;
    private int toId = -1;
    private User toUser;
    private String toContent;
    private String content = "";
    /**
     * Declared as ArrayList, which is Serializable like User and String, so the whole target
     * serializes with Metadata; getPicPaths hands out this list itself for edits in place.
     */
    private final ArrayList<String> picPaths = new ArrayList<>();

    public ReplyMetadata(int quickaskId) {
        this.quickaskId = quickaskId;
        // Every target starts as type 1, and callers override it with setType.
        setType(1);
    }

    public int getQuickaskId() {
        return quickaskId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public String getToContent() {
        return toContent;
    }

    public void setToContent(String toContent) {
        this.toContent = toContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    public void reset() {
        content = "";
        picPaths.clear();
    }
}
