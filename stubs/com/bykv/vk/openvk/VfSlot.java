// Stand-in for the outside ad SDK (com.bykv.vk.openvk): an ad request's settings.
package com.bykv.vk.openvk;

public class VfSlot {
    private String codeId;
    private boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    int adCount = 1;
    private TTAdLoadType adLoadType;
    private int orientation;
    private int downloadType;
    private int splashButtonType;

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setSplashButtonType(int splashButtonType) {
        this.splashButtonType = splashButtonType;
    }

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
