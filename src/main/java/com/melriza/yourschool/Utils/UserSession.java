package com.melriza.yourschool.Utils;

import org.json.JSONObject;

/**
 * The logged-in user: getCurrent() is null while nobody is logged in.
 */
public class UserSession {

    private static UserSession current;

    private final User user;
    private final int schoolId;
    private final boolean authenticated;

    /**
     * From the login reply's data: the user, "schoolid" and "authenticated".
     */
    public UserSession(JSONObject data) {
        user = new User(data);
        schoolId = data.optInt("schoolid");
        authenticated = data.optBoolean("authenticated");
    }

    public static UserSession getCurrent() {
        return current;
    }

    public static void setCurrent(UserSession session) {
        current = session;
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
}
