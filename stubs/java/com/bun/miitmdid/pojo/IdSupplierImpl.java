package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** Stand-in for the MSA SDK's empty id holder (see MdidSdkHelper). */
public class IdSupplierImpl implements IdSupplier {

    @Override
    public String getOAID() {
        return "";
    }
}
