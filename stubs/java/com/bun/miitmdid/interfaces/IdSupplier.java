package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: the ids a query gives. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
