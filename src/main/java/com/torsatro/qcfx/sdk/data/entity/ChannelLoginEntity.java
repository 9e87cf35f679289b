/*
 * Gson-style holder for the channel login result, whose fields are named after snake_case JSON
 * keys: token, user id, real-name and registered flags, an action code, extension params and a
 * free-form JSON object.
 */
package com.torsatro.qcfx.sdk.data.entity;

import com.google.gson.JsonObject;

public class ChannelLoginEntity {
    private String channel_extend_params;

    private boolean is_real;

    private String token;

    private boolean reg_game;

    /**
     * Starts at -1 rather than 0; with a no-arg constructor Gson keeps this value when the key is
     * missing, so -1 means no action was sent.
     */
    private int action = -1;

    private String user_id;

    private JsonObject other_params;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getChannel_extend_params() {
        return channel_extend_params;
    }

    public void setChannel_extend_params(String channel_extend_params) {
        this.channel_extend_params = channel_extend_params;
    }

    public boolean isIs_real() {
        return is_real;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isReg_game() {
        return reg_game;
    }

    public void setReg_game(boolean reg_game) {
        this.reg_game = reg_game;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public JsonObject getOther_params() {
        return other_params;
    }

    public void setOther_params(JsonObject other_params) {
        this.other_params = other_params;
    }

    /**
     * Same field as getOther_params; both accessor pairs read and write other_params.
     */
    public JsonObject getOtherParams() {
        return other_params;
    }

    public void setOtherParams(JsonObject other_params) {
        this.other_params = other_params;
    }
}
