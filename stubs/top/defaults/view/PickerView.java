// Stand-in for the top.defaults.view picker library, which no registry here serves: a wheel of items, the selected one in the middle,
// moved by dragging up or down one row height per item.
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PickerView extends View {
    public abstract static class Adapter<T> {
        public abstract int getItemCount();

        public abstract T getItem(int index);

        public abstract String getText(int index);
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private Adapter<?> adapter;
    private int selected;
    private OnSelectedItemChangedListener listener;
    private float downY;
    private int downSelected;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        selected = 0;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public Object getSelectedItem() {
        return adapter == null || adapter.getItemCount() == 0 ? null : adapter.getItem(selected);
    }

    public void setSelectedItemPosition(int position) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        int target = Math.max(0, Math.min(position, count - 1));
        if (count == 0 || target == selected) {
            return;
        }
        int previous = selected;
        selected = target;
        invalidate();
        if (listener != null) {
            listener.onSelectedItemChanged(this, previous, selected);
        }
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int row = -VISIBLE_ROWS / 2; row <= VISIBLE_ROWS / 2; row++) {
            int index = selected + row;
            if (index < 0 || index >= adapter.getItemCount()) {
                continue;
            }
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getText(index), getWidth() / 2f, centerY + row * rowHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setSelectedItemPosition(downSelected + Math.round((downY - event.getY()) / rowHeight));
                return true;
            default:
                return true;
        }
    }
}
