package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA SDK's result listener (see MdidSdkHelper). */
public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
