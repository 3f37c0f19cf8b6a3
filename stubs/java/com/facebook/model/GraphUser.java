/*
 * Stand-in for the Facebook SDK's GraphUser: a user's profile fields as JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {
    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    public String getBirthday() {
        return json.optString("birthday", null);
    }

    public Object getProperty(String name) {
        return json.opt(name);
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
