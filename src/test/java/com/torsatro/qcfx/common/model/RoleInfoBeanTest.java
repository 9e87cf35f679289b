package com.torsatro.qcfx.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RoleInfoBeanTest {

    private static RoleInfoBean role(String level, RoleInfoBean.UploadType type) {
        return new RoleInfoBean("app", "s1", "Server 1", "r1", "Hero", level, "100", "2", "Guild", "0", "999",
                "mage", "1", "1700000000", type, "sign");
    }

    @Test
    public void sameValuesAreEqualAndOneChangedValueIsNot() {
        RoleInfoBean last = new RoleInfoBean();
        last.set(role("10", RoleInfoBean.UploadType.UPGRADE));
        // the unchanged-report check: a copy of the same report equals the next one
        assertEquals(role("10", RoleInfoBean.UploadType.UPGRADE), last);
        assertEquals(role("10", RoleInfoBean.UploadType.UPGRADE).hashCode(), last.hashCode());
        assertNotEquals(role("11", RoleInfoBean.UploadType.UPGRADE), last);
        assertNotEquals(role("10", RoleInfoBean.UploadType.EXIT), last);
        assertNotEquals(new RoleInfoBean(), last);
    }
}
