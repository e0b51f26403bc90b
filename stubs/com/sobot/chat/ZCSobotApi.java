// Stand-in for the Sobot customer-service SDK (com.sobot.chat.ZCSobotApi), which no registry here
// serves. A plain stand-in: no customer-service server is reached, opening the chat opens nothing,
// and no agent ever writes, so a user has no unread customer-service messages.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
    }

    public static void openZCChat(Context context, Information information) {
    }

    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static int getUnReadMessage(Context context, String partnerId) {
        return 0;
    }

    public static void outCurrentUserZCLibInfo(Context context) {
    }
}
