package com.kwai.monitor.log;

import android.content.Context;

/** Part of the Kwai attribution SDK stand-in (see TurboAgent): the app's identity for it. */
public class TurboConfig {
    final String appId;
    final String appName;
    final String channel;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        channel = builder.channel;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String channel;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * The flag is dropped and never reaches init, unlike the Kwai builder, which keeps it for
         * the agent.
         */
        public TurboConfigBuilder setEnableDebug(boolean debug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
