/*
 * Base fragment that keeps the context it is attached to and, when that context is an Activity,
 * the activity as well. From these it builds font and UI helpers, and it tracks the
 * explore-by-touch accessibility setting. The framework calls onAttach before onCreate, so context
 * is already set when onCreate and onResume query the accessibility service. The progress wheel is
 * shown on the activity's UI thread and needs an attached Activity.
 */
package com.dralalix.sureifylib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.utils.UIUtils;

public class DralalixFragment extends Fragment {


    protected boolean isExploreByTouchEnabled = false;
    protected Context context;
    public FontUtil fontUtils;
    protected UIUtils uiUtils;
    /**
     * Null when the attached context is not an Activity. In that case uiUtils also stays null and
     * showProgressWheel does nothing.
     */
    protected Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the FontUtil that onAttach already built from the same context.
        fontUtils = new FontUtil(context);
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        isExploreByTouchEnabled =  am.isTouchExplorationEnabled();

    }

    @Override
    public void onResume() {
        super.onResume();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        isExploreByTouchEnabled =  am.isTouchExplorationEnabled();
    }

    private ProgressDialog progressDialog;
    public void showProgressWheel()
    {
        if(activity !=null )
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null)
                        progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage("Loading");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }catch (Exception ex){

                }
            }
        });
    }
    /**
     * Dismisses on the calling thread rather than through runOnUiThread as showProgressWheel does.
     */
    public void dismissProgressWheel()
    {
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        fontUtils = new FontUtil(this.context);
        if((context) instanceof  Activity) {
            activity = (Activity) context;
            uiUtils =new UIUtils((Activity) context);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
