/*
 * Callback for chat item clicks, given the view and its position, and for message actions, given
 * an action string, share text and extra data.
 */
package com.gj.rong.room;

import android.view.View;

public interface ChatItemListener {

    void onItemClick(View v, int pos);

    void onMessageAction(String action,String shareText,String extra);
}
