package com.ace.gshell;

import android.app.Application;

/**
 * Stand-in for the game shell's Application (outside code, not served): a plain Application.
 */
public class AceApplication extends Application {
}
