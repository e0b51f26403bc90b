package com.zenlemex.chatapp.activity;

/**
 * Only binds the callback to its outer activity; it adds no behaviour of its own.
 */
class ChatMainActivity$4 extends ChatMainActivity.CoinRefreshCallback
{
    final ChatMainActivity chatActivity;

    ChatMainActivity$4(ChatMainActivity activity)
    {
        activity.super();
        chatActivity = activity;
        return;
    }
}
