package com.xiaomi.mipush.sdk;

import java.util.List;

/** Part of the Xiaomi push stand-in: the result of a command such as "register". */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;
    private final String reason;

    /**
     * Values are fixed at construction; Xiaomi's class is filled through setters instead.
     */
    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments, String reason) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public String getReason() {
        return reason;
    }
}
