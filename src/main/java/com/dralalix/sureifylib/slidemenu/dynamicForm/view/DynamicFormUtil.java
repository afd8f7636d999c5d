/*
 * Static helpers shared by the form element builders. They turn an info JSON object into an
 * InfoText, show that info in a full-screen dialog, and hide the soft keyboard for a view's
 * window. The builders open the dialog from their info icons and call the keyboard helper from
 * focus listeners.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.InfoText;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class DynamicFormUtil {
    private static final String TAG = DynamicFormUtil.class.getSimpleName();

    /**
     * optString gives "" for a missing key, so an object with neither key, or with both values
     * empty, returns null, the same as a null object. One non-empty field is enough:
     * {"title":"Help"} gives an InfoText with an empty description.
     */
    public static InfoText getInfoText(JSONObject infoTextJson) {
        if (infoTextJson == null) {
            return null;
        }
        String title = infoTextJson.optString("title");
        String description = infoTextJson.optString("description");
        if (title.equals("") && description.equals("")) {
            return null;
        }
        return new InfoText(title, description);
    }

    /**
     * infoText must be non-null, and the layout must contain the title, body and close views,
     * because each is used without a null check.
     */
    public static void showInformationDialog(InfoText infoText, Context context, FontUtil fontUtils) {
        Dialog dialog;
        dialog = new Dialog(context, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_final_challenge);
        // The dialog is not cancelable, so the back key and outside touches leave it open; the
        // close icon is the only way to dismiss it that this method sets up.
        dialog.setCancelable(false);
        // getWindow can return null, hence the guard; when there is a window, its background
        // becomes transparent and it fills the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
            dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        }
        TextView title = dialog.findViewById(R.id.title_tv);
        TextView body = dialog.findViewById(R.id.body_tv);
        title.setText(infoText.getTitle());
        body.setText(infoText.getDescription());

        title.setTypeface(fontUtils.getAppBoldFont());
        body.setTypeface(fontUtils.getAppRegularFont());

        ImageView close = dialog.findViewById(R.id.img_close);
        close.setContentDescription(context.getString(R.string.close));
        close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Offline, a toast appears as well; the dialog closes either way.
                if (Utils.isConnected(context))
                    dialog.dismiss();
                else {
                    Toast.makeText(context, "" + context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Flag 0 puts no conditions on hiding, and the keyboard is hidden for the window that owns the
     * given view.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
