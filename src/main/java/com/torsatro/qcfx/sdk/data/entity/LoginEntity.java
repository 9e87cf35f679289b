/*
 * An immutable login answer holding a token, a user id and two flags. It can be built directly
 * through the constructor or filled from the server's JSON keys of the same names.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * Login answer. Under Gson's default naming the field names are the JSON keys.
 */
public class LoginEntity {

    private String token;

    private boolean is_real;

    private String user_id;

    private boolean is_age;

    /**
     * The argument order is token, is_real, user_id, is_age; the two booleans sit in separate
     * positions.
     */
    public LoginEntity(String token, boolean is_real, String user_id, boolean is_age) {
        this.token = token;
        this.is_real = is_real;
        this.user_id = user_id;
        this.is_age = is_age;
    }

    public String getToken() {
        return token;
    }

    public boolean isIs_real() {
        return is_real;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isIs_age() {
        return is_age;
    }
}
