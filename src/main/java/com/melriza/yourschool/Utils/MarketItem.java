/*
 * Wraps one market post's JSON and reads each field from it on demand, with opt getters that give
 * 0 or an empty string for a missing key; only the picture list is copied out, once, in the
 * constructor.
 */
package com.melriza.yourschool.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One post of the market, as the server lists it. Status 1 sale, 2 want, 3 recruit; state "close"
 * once ended; time in milliseconds.
 */
public class MarketItem {

    private final JSONObject json;
    private final List<String> pics = new ArrayList<>();

    public MarketItem(JSONObject json) {
        this.json = json;
        // A missing or non-array "pics" gives null here, and the loop's null check then leaves the
        // list empty.
        JSONArray array = json.optJSONArray("pics");
        for (int i = 0; array != null && i < array.length(); i++) {
            pics.add(array.optString(i));
        }
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getNickname() {
        return json.optString("nickname");
    }

    public String getAvatarUrl() {
        return json.optString("avatar");
    }

    /**
     * Milliseconds, unlike the seconds that TimeFormatter.format expects.
     */
    public long getTime() {
        return json.optLong("time");
    }

    public int getStatus() {
        return json.optInt("status");
    }

    public String getState() {
        return json.optString("state");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getAltContent() {
        return json.optString("altcontent");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getContact() {
        return json.optString("contact");
    }

    /**
     * The server's own count, not the size of getPics(); nothing checks the two against each
     * other.
     */
    public int getPicCount() {
        return json.optInt("picnum");
    }

    public List<String> getPics() {
        return pics;
    }
}
