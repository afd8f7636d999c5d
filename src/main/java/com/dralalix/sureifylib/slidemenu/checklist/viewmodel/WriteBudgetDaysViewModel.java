/*
 * Drives the deadline screen through DaysInterface. showDate turns a picked day into a deadline
 * string and passes both its raw and suffixed forms to showDeadlineDate. validate only reports an
 * error resource. validateBudgetData sends the request and, on success, hands the deadline and
 * message back through daysData. One progress dialog is shared by the request start and both of
 * its callbacks.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Deadline step of a checklist item (WriteBudgetActivity): formats the picked day, refuses an
 * empty deadline, and starts the item with its deadline (POST GET_CHECKLIST_ADD_DATA
 * {id, start_time, deadline_date}); on status 200 the screen gets daysData with the deadline and
 * the server's message.
 */
public class WriteBudgetDaysViewModel {
    private static final String TAG = WriteBudgetDaysViewModel.class.getSimpleName();
    /**
     * Used for the shown deadline, the deadline_date sent to the server and the start_time in the
     * body, so changing it changes what the server receives; HH is the 24-hour clock.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final DaysInterface daysInterface;
    private final Context mContext;
    /**
     * Created on the first showProgress and reused by every later request of this instance.
     */
    private ProgressDialog progressDialog;

    public interface DaysInterface {
        void daysData(String date, String msg);

        String getDeadline();

        void showDeadlineError(int resId);

        void showDeadlineDate(String date, String html);
    }

    public WriteBudgetDaysViewModel(DaysInterface daysInterface, Context mContext) {
        this.daysInterface = daysInterface;
        this.mContext = mContext;
    }

    /** month is 0-based. The deadline is the end of the picked day. */
    public void showDate(int year, int month, int day, String from) {
        Calendar calendar = Calendar.getInstance();
        // Setting 23:59:59 makes the deadline cover the whole picked day; leftover milliseconds
        // from getInstance are dropped by the pattern.
        calendar.set(year, month, day, 23, 59, 59);
        // A fixed locale keeps the text independent of the device locale.
        String deadlineDate = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(calendar.getTime());
        daysInterface.showDeadlineDate(deadlineDate, Utils.getFormatDateWithSuffix(deadlineDate, DATE_PATTERN));
    }

    public void validate(String deadline) {
        // Text of only spaces counts as empty; a present deadline gets no callback at all.
        if (deadline == null || deadline.trim().isEmpty()) {
            daysInterface.showDeadlineError(R.string.select_deadline_error);
        }
    }

    public void validateBudgetData(String deadline, FinacialDTO financialData, String deadlineDate) {
        // A blank deadline or deadlineDate returns with no request and no error shown; validate is
        // the method that shows the error.
        if (deadline == null || deadline.trim().isEmpty() || deadlineDate == null || deadlineDate.isEmpty()) {
            return;
        }
        // Shown before the request is queued; the success and error callbacks each dismiss it.
        showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, Config.GET_CHECKLIST_ADD_DATA, response -> {
            dismissProgress();
            try {
                JSONObject reply = new JSONObject(response);
                // optString turns a numeric 200 into "200" too, so both forms match; any other
                // status dismisses the dialog and tells the screen nothing.
                if (reply.optString("status").equalsIgnoreCase("200")) {
                    JSONObject data = reply.optJSONObject("data");
                    // A reply without a data object gives an empty message instead of null.
                    daysInterface.daysData(deadlineDate, data == null ? "" : data.optString("message"));
                }
            } catch (Exception e) {
                // Unparseable replies are only logged; the screen gets no callback.
                Log.e(TAG, "" + e.getMessage());
            }
        }, error -> {
            Log.e(TAG, error.toString());
            dismissProgress();
        }) {
            @Override
            public byte[] getBody() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("id", financialData.id);
                    // start_time is the moment the body is built for sending, not the picked day.
                    body.put("start_time", new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(Calendar.getInstance().getTime()));
                    body.put("deadline_date", deadlineDate);
                    return body.toString().getBytes("utf-8");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from HTTPMethods with the context given to the constructor.
                return new HTTPMethods(mContext).getJSONHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Queued on the app-wide Volley queue, whose listeners run on the main thread, so the
        // dialog and screen calls are made there.
        DralalixAppApplication.getRequestQueue().add(request);
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void dismissProgress() {
        // The isShowing check makes a second dismiss, or one before any show, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
