// Stand-in for the top.defaults.view picker library, which no registry here serves: a dialog that holds picker views.
package top.defaults.view;

import android.app.Dialog;
import android.content.Context;

public class PickerViewDialog extends Dialog {
    public PickerViewDialog(Context context) {
        super(context);
    }
}
