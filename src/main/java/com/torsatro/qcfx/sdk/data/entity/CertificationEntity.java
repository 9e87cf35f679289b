package com.torsatro.qcfx.sdk.data.entity;

/**
 * Real-name certification answer; the field name is the JSON key.
 */
public class CertificationEntity {

    private boolean is_age;

    public boolean isIs_age() {
        return is_age;
    }
}
