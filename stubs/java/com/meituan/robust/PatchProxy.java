package com.meituan.robust;

/**
 * Part of the Robust stand-in (see ChangeQuickRedirect): asks whether a patch takes over a method. With no patch
 * loaded the answer is always null, so the method's own body runs.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         String methodId) {
        return null;
    }
}
