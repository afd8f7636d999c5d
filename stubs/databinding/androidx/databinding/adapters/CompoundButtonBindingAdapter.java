// Stands in for the data binding runtime (its adapters part, androidx.databinding:databinding-adapters),
// which no registry here serves.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

/** android:checked on a CompoundButton (check box, radio button, switch). */
public class CompoundButtonBindingAdapter {
    /** Sets the state only when it differs, so a rebind does not fire the change listener for nothing. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
