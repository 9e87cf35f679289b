package com.fennolor.sdk.core.param;

import java.util.HashMap;

/**
 * 支付订单参数: the order the game passes to pay, keyed as its getters are named (serverId,
 * serverName, roleId, roleName, productName, productId, productDesc, orderNum, price, ext). A
 * missing key reads as null.
 */
public class OrderParams extends BaseParams {
    private final HashMap<String, String> values = new HashMap<>();

    public OrderParams(HashMap<String, String> params) {
        if (params != null) {
            values.putAll(params);
        }
    }

    public String getServerId() {
        return values.get("serverId");
    }

    public String getServerName() {
        return values.get("serverName");
    }

    public String getRoleId() {
        return values.get("roleId");
    }

    public String getRoleName() {
        return values.get("roleName");
    }

    public String getProductName() {
        return values.get("productName");
    }

    public String getProductId() {
        return values.get("productId");
    }

    public String getProductDesc() {
        return values.get("productDesc");
    }

    public String getOrderNum() {
        return values.get("orderNum");
    }

    public String getPrice() {
        return values.get("price");
    }

    public String getExt() {
        return values.get("ext");
    }

    @Override
    protected HashMap<String, String> addExtraParams(HashMap<String, String> extraParams) {
        extraParams.putAll(values);
        return extraParams;
    }
}
