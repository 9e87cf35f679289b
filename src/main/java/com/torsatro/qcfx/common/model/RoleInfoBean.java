/*
 * A mutable role report made of fifteen text values plus an UploadType. The values are filled by
 * the full constructor, which maps null text to "", or copied wholesale from another bean by set.
 * equals and hashCode both work over the same ordered list from values(). That lets a caller keep
 * one bean, compare each new report against it, and update it with set. The static value helper is
 * also used by PayOrderInfoBean for its null-to-"" mapping.
 */
package com.torsatro.qcfx.common.model;

import java.util.Arrays;
import java.util.List;

/**
 * The game's role report. Two beans are equal when every value is, which lets an unchanged report
 * be dropped. The values go into form fields that take no null, so a null is kept as "".
 */
public class RoleInfoBean {

    /**
     * UNDEFINED is a declared constant, but neither constructor assigns it as a default.
     */
    public enum UploadType {
        UNDEFINED,
        JOIN_SERVER,
        CREATE_ROLE,
        UPGRADE,
        FACTION,
        EXIT,
        OTHER
    }

    private String appId;
    private String cpServerId;
    private String cpServerName;
    private String cpRoleId;
    private String cpRoleName;
    private String cpRoleLevel;
    private String cpRoleBalance;
    private String cpRoleVip;
    private String cpRoleParty;
    private String cpReincarnation;
    private String cpFightingCapacity;
    private String cpProfession;
    private String cpSex;
    private String requestTime;
    private UploadType uploadType;
    private String cpSign;

    /**
     * Leaves every field null, unlike the full constructor. Such a bean equals only another bean
     * built this way, because a bean holding "" values differs from one holding nulls.
     */
    public RoleInfoBean() {
    }

    public RoleInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                        String cpRoleLevel, String cpRoleBalance, String cpRoleVip, String cpRoleParty,
                        String cpReincarnation, String cpFightingCapacity, String cpProfession, String cpSex,
                        String requestTime, UploadType uploadType, String cpSign) {
        this.appId = value(appId);
        this.cpServerId = value(cpServerId);
        this.cpServerName = value(cpServerName);
        this.cpRoleId = value(cpRoleId);
        this.cpRoleName = value(cpRoleName);
        this.cpRoleLevel = value(cpRoleLevel);
        this.cpRoleBalance = value(cpRoleBalance);
        this.cpRoleVip = value(cpRoleVip);
        this.cpRoleParty = value(cpRoleParty);
        this.cpReincarnation = value(cpReincarnation);
        this.cpFightingCapacity = value(cpFightingCapacity);
        this.cpProfession = value(cpProfession);
        this.cpSex = value(cpSex);
        this.requestTime = value(requestTime);
        // Unlike the text values, uploadType is not normalised and may stay null.
        this.uploadType = uploadType;
        this.cpSign = value(cpSign);
    }

    /**
     * Package-private so that PayOrderInfoBean, in the same package, can reuse it.
     */
    static String value(String value) {
        return value == null ? "" : value;
    }

    /**
     * Copies every value of other into this bean.
     */
    public void set(RoleInfoBean other) {
        // Copies references one by one with no null check, so passing null throws a
        // NullPointerException. Afterwards this bean equals other.
        appId = other.appId;
        cpServerId = other.cpServerId;
        cpServerName = other.cpServerName;
        cpRoleId = other.cpRoleId;
        cpRoleName = other.cpRoleName;
        cpRoleLevel = other.cpRoleLevel;
        cpRoleBalance = other.cpRoleBalance;
        cpRoleVip = other.cpRoleVip;
        cpRoleParty = other.cpRoleParty;
        cpReincarnation = other.cpReincarnation;
        cpFightingCapacity = other.cpFightingCapacity;
        cpProfession = other.cpProfession;
        cpSex = other.cpSex;
        requestTime = other.requestTime;
        uploadType = other.uploadType;
        cpSign = other.cpSign;
    }

    /**
     * Lists all sixteen fields in a fixed order. equals and hashCode see only this list, so a
     * field added to the class but not here is ignored by both.
     */
    private List<Object> values() {
        return Arrays.asList(appId, cpServerId, cpServerName, cpRoleId, cpRoleName, cpRoleLevel, cpRoleBalance,
                cpRoleVip, cpRoleParty, cpReincarnation, cpFightingCapacity, cpProfession, cpSex, requestTime,
                uploadType, cpSign);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the two lists element by element. A null field equals a null field, and an
        // instance of a subclass also passes the instanceof check.
        return o instanceof RoleInfoBean && values().equals(((RoleInfoBean) o).values());
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because both use values(). The hash changes after set, so a
        // bean mutated while stored in a hash-based collection can no longer be found there.
        return values().hashCode();
    }

    public String getAppId() {
        return appId;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public String getCpServerName() {
        return cpServerName;
    }

    public String getCpRoleId() {
        return cpRoleId;
    }

    public String getCpRoleName() {
        return cpRoleName;
    }

    public String getCpRoleLevel() {
        return cpRoleLevel;
    }

    public String getCpRoleBalance() {
        return cpRoleBalance;
    }

    public String getCpRoleVip() {
        return cpRoleVip;
    }

    public String getCpRoleParty() {
        return cpRoleParty;
    }

    public String getCpReincarnation() {
        return cpReincarnation;
    }

    public String getCpFightingCapacity() {
        return cpFightingCapacity;
    }

    public String getCpProfession() {
        return cpProfession;
    }

    public String getCpSex() {
        return cpSex;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public String getCpSign() {
        return cpSign;
    }
}
