/*
 * Searches AppData's loaded replies in order for one matching both ids and returns the first
 * match, or null if none matches.
 */
package com.melriza.yourschool.Utils;

//在已加载的回复中查找
public class ReplyFinder {

    public static QuickaskDetail findReply(int quickaskId, int replyId) {
        for (QuickaskDetail reply : AppData.getInstance().getReplies()) {
            if (reply.getQuickaskId() == quickaskId && reply.getId() == replyId) {
                return reply;
            }
        }
        return null;
    }
}
