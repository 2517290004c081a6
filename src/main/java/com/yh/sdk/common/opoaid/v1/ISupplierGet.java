package com.yh.sdk.common.opoaid.v1;

/**
 * The result of DeviceID.getOAID: the vendor that supplied the id, and the id or the error.
 */
public interface ISupplierGet {

    void onOAIDGetComplete(String supplierName, String oaid);

    void onOAIDGetError(String supplierName, Exception exception);
}
