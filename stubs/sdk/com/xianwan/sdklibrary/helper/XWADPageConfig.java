// Stand-in for the Xianwan offer-wall SDK's page config; not the real SDK (holds values only).
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {
    private final String userId;
    private final int pageType;
    private final String actionBarBgColor;
    private final int actionBarBackImageRes;
    private final String actionBarTitle;
    private final String actionBarTitleColor;
    private final String msaOAID;
    private final boolean noBottomTab;
    private final boolean showFloatMenu;
    private final String advertID;

    private XWADPageConfig(Builder b) {
        userId = b.userId;
        pageType = b.pageType;
        actionBarBgColor = b.actionBarBgColor;
        actionBarBackImageRes = b.actionBarBackImageRes;
        actionBarTitle = b.actionBarTitle;
        actionBarTitleColor = b.actionBarTitleColor;
        msaOAID = b.msaOAID;
        noBottomTab = b.noBottomTab;
        showFloatMenu = b.showFloatMenu;
        advertID = b.advertID;
    }

    public String getUserId() {
        return userId;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public String getAdvertID() {
        return advertID;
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

        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder pageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder actionBarBgColor(String color) {
            this.actionBarBgColor = color;
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            this.actionBarBackImageRes = resId;
            return this;
        }

        public Builder actionBarTitle(String title) {
            this.actionBarTitle = title;
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            this.actionBarTitleColor = color;
            return this;
        }

        public Builder msaOAID(String oaid) {
            this.msaOAID = oaid;
            return this;
        }

        public Builder setNoBottomTab(boolean noBottomTab) {
            this.noBottomTab = noBottomTab;
            return this;
        }

        public Builder setShowFloatMenu(boolean showFloatMenu) {
            this.showFloatMenu = showFloatMenu;
            return this;
        }

        public Builder advertID(String advertID) {
            this.advertID = advertID;
            return this;
        }

        public XWADPageConfig build() {
            return new XWADPageConfig(this);
        }
    }
}
