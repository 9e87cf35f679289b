package com.fennolor.sdk.core.param;

import java.util.HashMap;

/**
 * 支付订单参数: the order the game passes to pay, keyed as its getters are named (serverId,
 * serverName, roleId, roleName, productName, productId, productDesc, orderNum, price, ext). A
 * missing key reads as "".
 */
public class OrderParams extends BaseParams {
    private final HashMap<String, String> values = new HashMap<>();

    public OrderParams(HashMap<String, String> params) {
        if (params != null) {
            values.putAll(params);
        }
    }

    public String getServerId() {
        return get("serverId");
    }

    public String getServerName() {
        return get("serverName");
    }

    public String getRoleId() {
        return get("roleId");
    }

    public String getRoleName() {
        return get("roleName");
    }

    public String getProductName() {
        return get("productName");
    }

    public String getProductId() {
        return get("productId");
    }

    public String getProductDesc() {
        return get("productDesc");
    }

    public String getOrderNum() {
        return get("orderNum");
    }

    public String getPrice() {
        return get("price");
    }

    public String getExt() {
        return get("ext");
    }

    private String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    @Override
    protected HashMap<String, String> addExtraParams(HashMap<String, String> extraParams) {
        extraParams.putAll(values);
        return extraParams;
    }
}
