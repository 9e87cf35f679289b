/*
 * An immutable holder of a game order's thirteen text values. The constructor passes each value
 * through RoleInfoBean.value, so every getter returns a non-null string. There are no setters and
 * no equals, so a bean only carries its values from construction to whoever reads them.
 */
package com.torsatro.qcfx.common.model;

/**
 * The game's order. Every value ends up in a form field of the order request, which takes no
 * null, so a null is kept as "".
 */
public class PayOrderInfoBean {

    private final String appId;
    private final String cpServerId;
    private final String cpServerName;
    private final String cpRoleId;
    private final String cpRoleName;
    private final String cpGoodsName;
    private final String cpGoodsId;
    private final String cpGoodsDesc;
    private final String cpOrderNumber;
    private final String extInfo;
    /**
     * Kept in whatever text form the caller supplies; nothing here parses or checks it.
     */
    private final String requestTime;
    /**
     * Kept as text exactly as passed in, with no numeric parsing or range check.
     */
    private final String orderMoney;
    private final String cpSign;

    /**
     * All thirteen parameters are Strings, so swapping two of them still compiles. The order
     * matches the field declarations above.
     */
    public PayOrderInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                            String cpGoodsName, String cpGoodsId, String cpGoodsDesc, String cpOrderNumber,
                            String extInfo, String requestTime, String orderMoney, String cpSign) {
        // RoleInfoBean.value turns null into "" and returns any other string unchanged: null
        // becomes "" and "0" stays "0". As a result, a missing value and an empty one cannot be
        // told apart afterwards.
        this.appId = RoleInfoBean.value(appId);
        this.cpServerId = RoleInfoBean.value(cpServerId);
        this.cpServerName = RoleInfoBean.value(cpServerName);
        this.cpRoleId = RoleInfoBean.value(cpRoleId);
        this.cpRoleName = RoleInfoBean.value(cpRoleName);
        this.cpGoodsName = RoleInfoBean.value(cpGoodsName);
        this.cpGoodsId = RoleInfoBean.value(cpGoodsId);
        this.cpGoodsDesc = RoleInfoBean.value(cpGoodsDesc);
        this.cpOrderNumber = RoleInfoBean.value(cpOrderNumber);
        this.extInfo = RoleInfoBean.value(extInfo);
        this.requestTime = RoleInfoBean.value(requestTime);
        this.orderMoney = RoleInfoBean.value(orderMoney);
        this.cpSign = RoleInfoBean.value(cpSign);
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

    public String getCpGoodsName() {
        return cpGoodsName;
    }

    public String getCpGoodsId() {
        return cpGoodsId;
    }

    public String getCpGoodsDesc() {
        return cpGoodsDesc;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCpSign() {
        return cpSign;
    }
}
