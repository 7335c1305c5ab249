// Stand-in for the outside ad SDK (com.bykv.vk.openvk): the init settings.
package com.bykv.vk.openvk;

/**
 * Values are kept but never read here, so no app ID is checked.
 */
public class TTVfConfig {
    private String appId;
    private String appName;
    private boolean debug;

    public static class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
