// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry here serves: how
// the chat screen titles itself.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    ShowFixedText
}
