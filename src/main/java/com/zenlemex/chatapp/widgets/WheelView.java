/*
 * NumberPicker used as a text wheel: setItems copies the list and maps it onto the range
 * 0..size-1, and the selection methods read that index straight from NumberPicker's value.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items; the framework's NumberPicker does the scrolling, the index is the item's
 * position in the list.
 */
public class WheelView extends NumberPicker {
    private final List<String> items = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        // Stops the inner edit field from taking focus, so values cannot be typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Labels are cleared before the range changes, so NumberPicker never pairs an old array
        // with a larger range; 3 items then give 0..2 with three labels.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list gives 0..0 with no labels, and getSelectedItem then returns null.
        setMaxValue(Math.max(0, this.items.size() - 1));
        if (!this.items.isEmpty()) {
            setDisplayedValues(this.items.toArray(new String[0]));
        }
    }

    public void setSelectedIndex(int index) {
        setValue(index);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    public abstract static class OnItemSelectedListener {
        public void onSelected(int selectedIndex, String item) {
            onItemSelected(selectedIndex, item);
        }

        public void onItemSelected(int selectedIndex, String item) {
        }
    }
}
