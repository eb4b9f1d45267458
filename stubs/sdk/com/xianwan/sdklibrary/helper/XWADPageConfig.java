// Stand-in for the Xianwan offer-wall SDK's page config; not the real SDK (holds values only).
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {
    private final String userId;
    private int pageType;
    private String actionBarBgColor;
    private int actionBarBackImageRes;
    private String actionBarTitle;
    private String actionBarTitleColor;
    private String msaOAID;
    private boolean noBottomTab;
    private boolean showFloatMenu;
    private String advertID;

    private XWADPageConfig(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    @Override
    public String toString() {
        return "XWADPageConfig{userId=" + userId + ", pageType=" + pageType
                + ", actionBarBgColor=" + actionBarBgColor
                + ", actionBarBackImageRes=" + actionBarBackImageRes
                + ", actionBarTitle=" + actionBarTitle
                + ", actionBarTitleColor=" + actionBarTitleColor
                + ", msaOAID=" + msaOAID + ", noBottomTab=" + noBottomTab
                + ", showFloatMenu=" + showFloatMenu + ", advertID=" + advertID + "}";
    }

    public static class Builder {
        private final XWADPageConfig config;

        public Builder(String userId) {
            config = new XWADPageConfig(userId);
        }

        public Builder pageType(int pageType) {
            config.pageType = pageType;
            return this;
        }

        public Builder actionBarBgColor(String color) {
            config.actionBarBgColor = color;
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            config.actionBarBackImageRes = resId;
            return this;
        }

        public Builder actionBarTitle(String title) {
            config.actionBarTitle = title;
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            config.actionBarTitleColor = color;
            return this;
        }

        public Builder msaOAID(String oaid) {
            config.msaOAID = oaid;
            return this;
        }

        public Builder setNoBottomTab(boolean noBottomTab) {
            config.noBottomTab = noBottomTab;
            return this;
        }

        public Builder setShowFloatMenu(boolean showFloatMenu) {
            config.showFloatMenu = showFloatMenu;
            return this;
        }

        public Builder advertID(String advertID) {
            config.advertID = advertID;
            return this;
        }

        public XWADPageConfig build() {
            return config;
        }
    }
}
