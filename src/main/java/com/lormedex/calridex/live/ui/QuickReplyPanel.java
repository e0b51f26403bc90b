/*
 * Wires a RecyclerView to a MultiTypeAdapter whose only item type is String, drawn by
 * QuickSpeakItemBinder, which hands a tapped phrase to onPhrase. The list has no adapter until
 * setup runs; after that, setMessages can replace the phrases any number of times.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.live.itembinder.QuickSpeakItemBinder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The live room's quick replies: the room's ready phrases in a list; a tapped phrase is sent as it is.
 */
public class QuickReplyPanel {
    private final Context context;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public QuickReplyPanel(Context context) {
        this.context = context;
    }

    public void setup(RecyclerView list, Function1<String, Unit> onPhrase) {
        adapter.register(String.class, new QuickSpeakItemBinder(onPhrase));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setMessages(List<String> messages) {
        // The whole list is swapped and redrawn; no per-item change is worked out.
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
    }
}
