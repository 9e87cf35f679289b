package com.torsatro.qcfx.sdk.data.entity;

/**
 * Package info answer; the field names are the JSON keys. is_strong_update "2" forces the update.
 */
public class QcUpdateEntity {

    private String is_strong_update;

    private String internal_version;

    public String getIs_strong_update() {
        return is_strong_update;
    }

    public String getInternal_version() {
        return internal_version;
    }
}
