/*
 * Province and city picker built on BaseDialogFragment, shown either as its own PickerViewDialog
 * or as an inflated view from the same layout. Both paths load the division list, select the
 * province whose id equals provinceId, and 100 ms later the city whose id equals cityId, then wire
 * the done and cancel buttons to the base handlers. getSelectedDivision reads the picker's current
 * choice.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.listener.DialogListener;
import com.zenlemex.chatapp.model.DivisionModel;
import com.zenlemex.chatapp.model.Divisions;

import java.util.List;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;
import top.defaults.view.PickerViewDialog;

public class DivisionPickerDialog extends BaseDialogFragment {

    private DivisionPickerView picker;
    private int provinceId;
    private int cityId;

    /**
     * Without ids both stay 0, so the first province and city are selected unless one of them has
     * id 0.
     */
    public static DivisionPickerDialog create(int type, DialogListener listener) {
        return BaseDialogFragment.create(DivisionPickerDialog.class, type, listener);
    }

    public static DivisionPickerDialog create(int type, DialogListener listener, int provinceId, int cityId) {
        // The ids must be set before the fragment builds its UI, since initProvinces and
        // initCities read them then.
        DivisionPickerDialog dialog = BaseDialogFragment.create(DivisionPickerDialog.class, type, listener);
        dialog.provinceId = provinceId;
        dialog.cityId = cityId;
        return dialog;
    }

    @Override
    protected Dialog createDialog(@Nullable Bundle savedInstanceState) {
        PickerViewDialog dialog = new PickerViewDialog(getActivity());
        dialog.setContentView(R.layout.dialog_division_picker);
        picker = (DivisionPickerView) dialog.findViewById(R.id.divisionPicker);
        initProvinces();
        bindButtons(dialog.findViewById(R.id.done), dialog.findViewById(R.id.cancel));
        picker.setType(1);
        return dialog;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_division_picker, container, false);
        picker = (DivisionPickerView) view.findViewById(R.id.divisionPicker);
        initProvinces();
        bindButtons(view.findViewById(R.id.done), view.findViewById(R.id.cancel));
        return view;
    }

    public Division getSelectedDivision() {
        // Only valid after createDialog or createView has set picker.
        return picker.getSelectedDivision();
    }

    private void initProvinces() {
        List<DivisionModel> provinces = Divisions.get(getActivity());
        picker.setDivisions(provinces);
        int index = 0;
        // Linear search by id; no match leaves index 0, the first province.
        for (int i = 0; i < picker.getProvincePicker().getAdapter().getItemCount(); ++i) {
            if (((DivisionModel)picker.getProvincePicker().getAdapter().getItem(i)).id == provinceId) {
                index = i;
                break;
            }
        }
        picker.getProvincePicker().setSelectedItemPosition(index);
        // City selection is delayed so that it runs against the city list the picker shows after
        // the province selection has been applied.
        picker.postDelayed(this::initCities, 100);
    }

    private void initCities() {
        int index = 0;
        // Same search over cities; an unknown cityId falls back to the first city.
        for (int i = 0; i < picker.getCityPicker().getAdapter().getItemCount(); ++i) {
            if (((DivisionModel)picker.getCityPicker().getAdapter().getItem(i)).id == cityId) {
                index = i;
                break;
            }
        }
        picker.getCityPicker().setSelectedItemPosition(index);
    }
}
