package com.meituan.robust;

/**
 * Stand-in for Meituan Robust (a hot-patch framework, not served): a patch that takes over methods. No patch is
 * ever loaded here, so the fields that hold one stay null.
 */
public interface ChangeQuickRedirect {
}
