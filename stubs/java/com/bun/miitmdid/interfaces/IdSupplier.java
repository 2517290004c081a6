package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA SDK's id holder (see MdidSdkHelper). */
public interface IdSupplier {

    String getOAID();
}
