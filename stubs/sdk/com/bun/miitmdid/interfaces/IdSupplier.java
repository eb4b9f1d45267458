// Stand-in for the MSA MDID (OAID) SDK's IdSupplier; not the real SDK.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
