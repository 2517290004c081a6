package com.meituan.robust;

/** Part of the Robust stand-in (see ChangeQuickRedirect): what a patched method returned. */
public class PatchProxyResult {
    public Object result;
}
