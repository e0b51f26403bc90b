// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: how the sign-in page looks; kept as set.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    private static long nextId = 1;

    final long id;
    final Builder builder;

    private JVerifyUIConfig(Builder builder) {
        synchronized (JVerifyUIConfig.class) {
            this.id = nextId++;
        }
        this.builder = builder;
    }

    public long getId() {
        return id;
    }

    public boolean isPrivacyState() {
        return builder.privacyState;
    }

    /**
     * The setters only store values, and nothing here lays out a page from them, whereas the SDK
     * styles its sign-in page with them. Only privacyState is ever read back.
     */
    public static class Builder {
        int logoWidth, logoHeight, logoOffsetY, navColor, numberColor, numberSize, numFieldOffsetY, sloganOffsetY,
                sloganTextColor, sloganTextSize, logBtnOffsetY, logBtnHeight, logBtnTextSize, privacyTextSize,
                privacyCheckboxSize, appPrivacyBaseColor, appPrivacyLinkColor;
        String navReturnImgPath, logBtnImgPath, checkedImgPath, uncheckedImgPath;
        boolean privacyState;
        final List<View> navControlViews = new ArrayList<>();
        final List<JVerifyUIClickCallback> navControlCallbacks = new ArrayList<>();

        public Builder setLogoWidth(int v) { logoWidth = v; return this; }
        public Builder setLogoHeight(int v) { logoHeight = v; return this; }
        public Builder setLogoOffsetY(int v) { logoOffsetY = v; return this; }
        public Builder setNavColor(int v) { navColor = v; return this; }
        public Builder setNavReturnImgPath(String v) { navReturnImgPath = v; return this; }
        public Builder setNumberColor(int v) { numberColor = v; return this; }
        public Builder setNumberSize(int v) { numberSize = v; return this; }
        public Builder setNumFieldOffsetY(int v) { numFieldOffsetY = v; return this; }
        public Builder setSloganOffsetY(int v) { sloganOffsetY = v; return this; }
        public Builder setSloganTextColor(int v) { sloganTextColor = v; return this; }
        public Builder setSloganTextSize(int v) { sloganTextSize = v; return this; }
        public Builder setLogBtnOffsetY(int v) { logBtnOffsetY = v; return this; }
        public Builder setLogBtnImgPath(String v) { logBtnImgPath = v; return this; }
        public Builder setLogBtnHeight(int v) { logBtnHeight = v; return this; }
        public Builder setLogBtnTextSize(int v) { logBtnTextSize = v; return this; }
        public Builder setPrivacyState(boolean v) { privacyState = v; return this; }
        public Builder setAppPrivacyColor(int base, int link) { appPrivacyBaseColor = base; appPrivacyLinkColor = link; return this; }
        public Builder setPrivacyTextSize(int v) { privacyTextSize = v; return this; }
        public Builder setCheckedImgPath(String v) { checkedImgPath = v; return this; }
        public Builder setUncheckedImgPath(String v) { uncheckedImgPath = v; return this; }
        public Builder setPrivacyCheckboxSize(int v) { privacyCheckboxSize = v; return this; }

        /**
         * The view and its callback are kept at the same index in the two lists, but no view is
         * ever added to a page here.
         */
        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            navControlViews.add(view);
            navControlCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
