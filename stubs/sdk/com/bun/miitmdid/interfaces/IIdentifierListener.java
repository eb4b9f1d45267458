// Stand-in for the MSA MDID (OAID) SDK's IIdentifierListener; not the real SDK.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
