/*
 * Keeps the logged-in session in a static field, together with per-login lists of questions that
 * setCurrent empties on both login and logout. Lookups and removals match questions by id, not by
 * reference.
 */
package com.melriza.yourschool.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: getCurrent() is null while nobody is logged in.
 */
public class UserSession {

    private static UserSession current;

    //本次登录关注和加速的问题
    private static final List<Quickask> marked = new ArrayList<>();
    private static final List<Quickask> upfired = new ArrayList<>();

    private final User user;
    private final int schoolId;
    private final boolean authenticated;

    /**
     * From the login reply's data: the user, "schoolid" and "authenticated".
     */
    public UserSession(JSONObject data) {
        // The user's id, nickname and avatar come from the same top-level data object.
        user = new User(data);
        schoolId = data.optInt("schoolid");
        authenticated = data.optBoolean("authenticated");
    }

    public static UserSession getCurrent() {
        return current;
    }

    public static void setCurrent(UserSession session) {
        current = session;
        marked.clear();
        upfired.clear();
    }

    public User getUser() {
        return user;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public static boolean isMarked(int id) {
        return indexOf(marked, id) >= 0;
    }

    public static void addMarked(Quickask quickask) {
        // There is no duplicate check: adding twice leaves two entries, and removeMarked then
        // removes only the first.
        marked.add(quickask);
    }

    public static void removeMarked(Quickask quickask) {
        // remove(int) drops the entry with that id; if none matches, the index -1 makes it throw
        // IndexOutOfBoundsException.
        marked.remove(indexOf(marked, quickask.getId()));
    }

    public static boolean isUpfired(int id) {
        return indexOf(upfired, id) >= 0;
    }

    public static List<Quickask> getUpfiredList() {
        // The live list, not a copy; callers add to it directly.
        return upfired;
    }

    public static void removeUpfired(Quickask quickask) {
        upfired.remove(indexOf(upfired, quickask.getId()));
    }

    private static int indexOf(List<Quickask> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
