/*
 * Receives card stack events: onSwiping during a drag with raw offsets and a direction bit,
 * onSwiped with the removed item, and onStackEmpty once the adapter has no items.
 */
package com.zenlemex.chatapp.widgets.stackcard;

import androidx.recyclerview.widget.RecyclerView;

public interface CardStackCallback<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    void onStackEmpty();
}
