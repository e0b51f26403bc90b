// Stand-in for the Sobot customer-service SDK (com.sobot.chat.SobotApi), which no registry here
// serves. A plain stand-in: the chat screen it would title does not exist on this machine.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;

public class SobotApi {

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean showIcon) {
    }
}
