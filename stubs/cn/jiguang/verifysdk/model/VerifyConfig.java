// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: what the app key may do and the carriers' keys.
package cn.jiguang.verifysdk.model;

import java.util.HashSet;
import java.util.Set;

public class VerifyConfig {
    public static class CarrierConfig {
        public String ctAppId;
        public String ctAppKey;
        public String cmAppId;
        public String cmAppKey;
        public String cuAppId;
        public String cuAppKey;
    }

    public final CarrierConfig carrierConfig = new CarrierConfig();
    final Set<String> supported = new HashSet<>();

    public boolean isSupported(String type) {
        return supported.contains(type);
    }
}
