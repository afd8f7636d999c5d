// Stands in for the data binding runtime (its adapters part, androidx.databinding:databinding-adapters),
// which no registry here serves.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/** android:text on a TextView. */
public class TextViewBindingAdapter {
    /**
     * Sets the text unless the view already shows it (null counts as empty), so a rebind does not
     * move the cursor of an EditText or restart its watchers for nothing. Styled text is compared
     * with its spans.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        boolean same = text instanceof Spanned
                ? text.equals(oldText)
                : TextUtils.equals(text == null ? "" : text, oldText);
        if (!same) {
            view.setText(text);
        }
    }
}
