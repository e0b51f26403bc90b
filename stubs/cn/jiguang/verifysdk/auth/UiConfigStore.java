// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the sign-in page configurations: the
// page's own (parseAuthType 0) and the second, dialog-style one (1).
package cn.jiguang.verifysdk.auth;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

public class UiConfigStore {
    private JVerifyUIConfig config;
    private JVerifyUIConfig dialogConfig;

    public synchronized JVerifyUIConfig getConfig(int parseAuthType) {
        return parseAuthType == 1 && dialogConfig != null ? dialogConfig : config;
    }

    public synchronized void setConfig(JVerifyUIConfig config, JVerifyUIConfig dialogConfig) {
        this.config = config;
        this.dialogConfig = dialogConfig;
    }

    public synchronized void release(long uiConfigId) {
        if (config != null && config.getId() == uiConfigId) {
            config = null;
        }
        if (dialogConfig != null && dialogConfig.getId() == uiConfigId) {
            dialogConfig = null;
        }
    }
}
