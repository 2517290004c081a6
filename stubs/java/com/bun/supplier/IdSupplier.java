package com.bun.supplier;

/** Stand-in for the MSA device-id SDK 1.0.13's id supplier (a device service, not served). */
public interface IdSupplier {
    String getOAID();
}
