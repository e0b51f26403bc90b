package com.zenlemex.chatapp.listener;

/**
 * Callback that receives a selected integer index.
 */
public interface IndexListener {

    void onIndexSelected(int index);

}
