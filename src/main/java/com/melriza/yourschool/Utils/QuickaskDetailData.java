/*
 * Holds a question's detail for its screen; the owner stays null and the content empty until
 * setDetail, and QuickaskReplyAdapter reads the owner when it binds rows.
 */
package com.melriza.yourschool.Utils;

//问题详情：问题、提问者和正文
public class QuickaskDetailData {

    private Quickask quickask;
    private User owner;
    private String content = "";

    public Quickask getQuickask() {
        return quickask;
    }

    public void setQuickask(Quickask quickask) {
        this.quickask = quickask;
    }

    public User getOwner() {
        return owner;
    }

    public String getContent() {
        return content;
    }

    public void setDetail(User owner, String content) {
        this.owner = owner;
        this.content = content;
    }
}
