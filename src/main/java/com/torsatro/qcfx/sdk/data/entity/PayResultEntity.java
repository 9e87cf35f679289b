package com.torsatro.qcfx.sdk.data.entity;

/**
 * The payment page's order result; the field name is the JSON key.
 */
public class PayResultEntity {

    private String status;

    public String getStatus() {
        return status;
    }
}
