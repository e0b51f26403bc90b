/*
 * Callback base for a size change and an index selection.
 */
package com.zenlemex.common.listener;

public abstract class Listener {
    public abstract void onChanged(int newSize);

    public abstract void onSelected(int index);
}
