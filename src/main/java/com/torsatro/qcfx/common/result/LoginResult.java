package com.torsatro.qcfx.common.result;

import java.util.Map;

/**
 * A login's outcome. A channel's successful login carries platformLoginJson (sent to the SDK
 * server for verification) and platformRealNameUploadMap (the real-name data uploaded when the
 * server asks for it).
 */
public class LoginResult {

    public enum Type {
        SUCCESS,
        FAILED
    }

    private final Type type;
    private String token;
    private String uid;
    private int age;
    private String platformLoginJson;
    private Map<String, String> platformRealNameUploadMap;
    private String errMsg;

    public LoginResult(Type type) {
        this.type = type;
    }

    /**
     * A failed login with its message.
     */
    public LoginResult(String errMsg) {
        this.type = Type.FAILED;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAge() {
        return age;
    }

    public String getPlatformLoginJson() {
        return platformLoginJson;
    }

    public void setPlatformLoginJson(String platformLoginJson) {
        this.platformLoginJson = platformLoginJson;
    }

    public Map<String, String> getPlatformRealNameUploadMap() {
        return platformRealNameUploadMap;
    }

    public void setPlatformRealNameUploadMap(Map<String, String> platformRealNameUploadMap) {
        this.platformRealNameUploadMap = platformRealNameUploadMap;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
