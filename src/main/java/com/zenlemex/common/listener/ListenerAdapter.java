package com.zenlemex.common.listener;

/**
 * Empty implementations, so subclasses override only what they need.
 */
public class ListenerAdapter extends Listener{
    @Override
    public void onChanged(int newSize) {

    }

    @Override
    public void onSelected(int index) {

    }
}
