// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry here serves: who
// opens the chat, and how.
package com.sobot.chat.api.model;

import java.util.Map;

/**
 * Each setter here only stores its value, and nothing in these stubs reads it back; in the Sobot
 * SDK, this object carries the user and app data that the chat is opened with.
 */
public class Information {

    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String app_key;
    private String isVip;
    private boolean artificialIntelligence;
    private boolean useVoice;
    private int service_mode;
    private Map<String, String> customer_fields;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
        this.customer_fields = customer_fields;
    }
}
