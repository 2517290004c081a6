package com.qq.gdt.action;

/** Part of the GDT action SDK stand-in (see GDTAction): where the app was installed from. */
public enum ChannelType {
    CHANNEL_TENCENT
}
