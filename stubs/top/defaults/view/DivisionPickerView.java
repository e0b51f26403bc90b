// Stand-in for the top.defaults.view picker library, which no registry here serves: province, city and district wheels side by
// side; each wheel lists the children of the one to its left. Type TYPE_PROVINCE_AND_CITY hides the district wheel.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DivisionPickerView extends LinearLayout {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PROVINCE_AND_CITY = 1;

    private final PickerView provincePicker;
    private final PickerView cityPicker;
    private final PickerView divisionPicker;
    private int type = TYPE_ALL;

    public DivisionPickerView(Context context) {
        this(context, null);
    }

    public DivisionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        divisionPicker = addPicker(context);
        provincePicker.setOnSelectedItemChangedListener((p, previous, position) -> {
            cityPicker.setAdapter(new DivisionAdapter(childrenOf(provincePicker)));
            divisionPicker.setAdapter(new DivisionAdapter(childrenOf(cityPicker)));
        });
        cityPicker.setOnSelectedItemChangedListener((p, previous, position) -> divisionPicker.setAdapter(
                new DivisionAdapter(childrenOf(cityPicker))));
    }

    private PickerView addPicker(Context context) {
        PickerView picker = new PickerView(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static List<? extends Division> childrenOf(PickerView picker) {
        Division selected = (Division) picker.getSelectedItem();
        List<? extends Division> children = selected == null ? null : selected.getChildren();
        return children == null ? new ArrayList<Division>() : children;
    }

    public void setType(int type) {
        this.type = type;
        divisionPicker.setVisibility(type == TYPE_PROVINCE_AND_CITY ? GONE : VISIBLE);
    }

    public void setDivisions(List<? extends Division> divisions) {
        provincePicker.setAdapter(new DivisionAdapter(divisions));
        cityPicker.setAdapter(new DivisionAdapter(childrenOf(provincePicker)));
        divisionPicker.setAdapter(new DivisionAdapter(childrenOf(cityPicker)));
    }

    public PickerView getProvincePicker() {
        return provincePicker;
    }

    public PickerView getCityPicker() {
        return cityPicker;
    }

    /** The deepest selected division the type shows. */
    public Division getSelectedDivision() {
        Division division = type == TYPE_PROVINCE_AND_CITY ? null : (Division) divisionPicker.getSelectedItem();
        if (division == null) {
            division = (Division) cityPicker.getSelectedItem();
        }
        if (division == null) {
            division = (Division) provincePicker.getSelectedItem();
        }
        return division;
    }

    private static class DivisionAdapter extends PickerView.Adapter<Division> {
        private final List<? extends Division> divisions;

        DivisionAdapter(List<? extends Division> divisions) {
            this.divisions = divisions;
        }

        @Override
        public int getItemCount() {
            return divisions.size();
        }

        @Override
        public Division getItem(int index) {
            return divisions.get(index);
        }

        @Override
        public String getText(int index) {
            return divisions.get(index).getName();
        }
    }
}
