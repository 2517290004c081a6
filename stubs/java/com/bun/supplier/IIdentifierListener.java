package com.bun.supplier;

/** Stand-in for the MSA device-id SDK 1.0.13's listener (a device service, not served). */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
