package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: the listener of a query's result. */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
