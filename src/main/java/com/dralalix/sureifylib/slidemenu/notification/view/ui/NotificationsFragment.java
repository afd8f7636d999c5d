/*
 * Shows the user's notifications in a vertical RecyclerView, backed by a
 * NotificationsListViewModel that loads pages and publishes the list through LiveData.
 * onCreateView inflates the layout, installs a custom action-bar title with a trash icon and
 * attaches the adapter. onActivityCreated then creates the view model, subscribes to it, resets
 * paging and requests the first page, and a scroll listener asks for further pages. A tap marks an
 * unread item read and opens the screen named by its payload, a context-menu choice deletes one
 * item, and the trash icon confirms before deleting all. User actions are recorded as named events
 * through DataController.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.FragmentNotificationsBinding;
import com.dralalix.sureifylib.databinding.NotificationsTitleBarBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.notification.model.Notification;
import com.dralalix.sureifylib.slidemenu.notification.view.adapter.NotificationAdapter;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback;
import com.dralalix.sureifylib.slidemenu.notification.viewmodel.NotificationsListViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.EndlessRecyclerOnScrollListener;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends DralalixFragment {

    private final String TAG = NotificationsFragment.class.getSimpleName();

    /**
     * Set in onAttach, which runs before onCreateView; the layout manager, adapter, dialog and
     * every DataController depend on it.
     */
    private Context context;
    /**
     * Created only in onActivityCreated; the click callback, scroll listener and dialogs all reach
     * the view model through this field.
     */
    private NotificationsListViewModel viewModel;
    private LinearLayoutManager mLayoutManager;
    private NotificationAdapter notificationAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private FragmentNotificationsBinding binding;
    /**
     * Assigned in setActionBarWithTrashIcon; the list observer and onDestroy both read it.
     */
    private NotificationsTitleBarBinding titleBarBinding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // activity is not declared in this class, so it is an inherited field; it is set only when
        // the host is an Activity, and onActivityCreated reads it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notifications, container, false);

        // The title bar is built here, before onActivityCreated registers the list observer that
        // updates it.
        setActionBarWithTrashIcon(inflater, container);

        mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        binding.notificationsList.setLayoutManager(mLayoutManager);

        // notificationClickCallback is a field initialiser, so it already exists when the adapter
        // receives it.
        notificationAdapter = new NotificationAdapter(context, notificationClickCallback);
        binding.notificationsList.setAdapter(notificationAdapter);

        binding.setLifecycleOwner(this);

        // onCreateView runs again when the view is recreated, so each new view logs another screen
        // view.
        new DataController(context.getApplicationContext()).saveEvent("viewed_notifications");

        binding.loadingNotifications.setTypeface(fontUtils.getAppBoldFont());
        binding.noNotificationsTextview.setTypeface(fontUtils.getAppBoldFont());

        // The disclosures link stays hidden unless the app settings value
        // "enable_default_disclosures" equals "1"; a missing key falls back to "0".
        binding.viewDisclosures.setVisibility(View.GONE);
        String enableDisclosuresString = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures", "0");
        if (enableDisclosuresString.equalsIgnoreCase("1")) {
            binding.viewDisclosures.setVisibility(View.VISIBLE);
            binding.viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            // OR-ing the underline flag keeps whatever paint flags the view already has.
            binding.viewDisclosures.setPaintFlags(binding.viewDisclosures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent disclosureIntent = new Intent(NotificationsFragment.this.getActivity().getApplicationContext(), Disclosure.class);
                    NotificationsFragment.this.getActivity().startActivity(disclosureIntent);
                }
            });
        }

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chosen item is handled in onContextItemSelected, which reads the item's order as the
        // adapter position.
        registerForContextMenu(binding.notificationsList);

        // Built with the constructor rather than a ViewModelProvider, so every call here makes a
        // new instance with fresh paging state.
        viewModel = new NotificationsListViewModel(this.activity.getApplication(), this.activity);
        observeViewModel(viewModel);

        // The next page is requested only while isCallApi returns true; otherwise reaching the end
        // of the list does nothing.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (viewModel.isCallApi()) {
                    viewModel.getNotifications();
                }
            }
        };
        // Paging is reset and the listener attached before the first request, so that first load
        // asks for page 1 with an empty running total.
        setInitialValuePagination();
        viewModel.getNotifications();
    }

    /**
     * Starts paging at page 1 with no accumulated notifications, and resets the listener's
     * previous item count to 0 so its end-of-list check starts over before the listener is added.
     */
    private void setInitialValuePagination() {
        viewModel.setPageNumber(1);
        viewModel.clearTotalNotifications();
        endlessRecyclerOnScrollListener.setLinearLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener.setPreviousTotal(0);
        endlessRecyclerOnScrollListener.setScrolling(true);
        binding.notificationsList.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The custom title bar sits on the activity's action bar, which outlives this fragment, so
        // the trash icon is hidden here.
        titleBarBinding.notificationTrashImg.setVisibility(View.GONE);
        // The loading dialog sits on the activity's window, which goes with this screen.
        viewModel.dismissProgressDialog();
    }

    private void observeViewModel(NotificationsListViewModel viewModel) {

        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        viewModel.getNotificationsListObservable().observe(getViewLifecycleOwner(), new Observer<List<Notification>>() {
            @Override
            public void onChanged(List<Notification> notificationList) {
                // Null and empty both count as empty, but only a non-null list replaces the
                // adapter's data, so a null leaves the old rows in place while the empty state is
                // shown.
                boolean isListEmpty = (notificationList == null || notificationList.size() == 0);

                if (notificationList != null) {
                    notificationAdapter.setNotificationsList(notificationList);
                }

                binding.setIsNotificationsListEmpty(isListEmpty);
                // The title bar starts with true, so the trash icon state follows the list from
                // the first update on.
                titleBarBinding.setIsNotificationsListEmpty(isListEmpty);
            }
        });

        viewModel.getOpenNotificationObservable().observe(getViewLifecycleOwner(), new Observer<Notification>() {
            @Override
            public void onChanged(Notification notification) {
                // Only a notification with a payload leads anywhere; without one the event is
                // ignored.
                if (notification.getPayload() != null) {
                    openRespectiveScreen(notification.getPayload());
                }
            }
        });
    }

    private final NotificationClickCallback notificationClickCallback = new NotificationClickCallback() {
        @Override
        public void onClick(Notification notification, int position) {
            // A web_read_status of 0 means unread; any other value skips the read-status update.
            boolean isNotificationUnRead = notification.getWeb_read_status() == 0;

            // The event name embeds the message text, e.g. a message "Welcome" gives
            // "tapped_on_Welcome_notification".
            new DataController(context.getApplicationContext()).saveEvent("tapped_on_" + notification.getMessage() + "_notification");

            if (isNotificationUnRead) {
                // Update read status.
                String notificationId = Integer.toString(notification.getId());
                // The id is sent as a string, with the row position passed alongside it.
                viewModel.updateReadStatus(notificationId, position);
            }
            // Navigation happens whether or not the item was unread.
            if (notification.getPayload() != null) {
                openRespectiveScreen(notification.getPayload());
            }
        }
    };

    /**
     * Replaces the action bar's content with the notifications title bar, whose trash icon opens
     * the delete-all confirmation. If the activity or its support action bar is null, the
     * NullPointerException is caught and logged and the action bar keeps its default view.
     */
    public void setActionBarWithTrashIcon(LayoutInflater inflater, ViewGroup containers) {
        try {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            ActionBar actionBar = appCompatActivity.getSupportActionBar();

            titleBarBinding = DataBindingUtil.inflate(inflater, R.layout.notifications_title_bar, containers, false);
            titleBarBinding.setIsNotificationsListEmpty(true);

            ImageView trashNotificationIcon = titleBarBinding.notificationTrashImg;
            trashNotificationIcon.setContentDescription("Delete all notifications");
            trashNotificationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DataController(context.getApplicationContext()).saveEvent("tapped_on_delete");
                    showDeleteAllAlert();
                }
            });

            actionBar.setCustomView(titleBarBinding.getRoot());
            // The custom view is shown only once this display option is turned on.
            actionBar.setDisplayShowCustomEnabled(true);
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Only the positive button deletes anything; each button logs its own event first.
     */
    private void showDeleteAllAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        builder.setTitle("Delete all notifications?");
        builder.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new DataController(context.getApplicationContext()).saveEvent("tapped_on_i'm_sure");

                // The ids come from the rows the adapter currently holds.
                ArrayList<Integer> allNotificationIds = notificationAdapter.getAllNotificationIds();
                viewModel.deleteAllNotifications(allNotificationIds);
            }
        });
        builder.setNegativeButton("No, cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The cancel button dismisses explicitly; the positive button relies on the dialog
                // closing itself after a button press.
                dialog.dismiss();
                new DataController(context.getApplicationContext()).saveEvent("tapped_on_cancel");
            }
        });
        builder.show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's order carries the adapter position of the long-pressed row.
        int position = item.getOrder();
        Notification notification = notificationAdapter.getNotification(position);
        new DataController(context.getApplicationContext()).saveEvent("deleted_" + notification.getMessage() + "_notification");
        String deleteNotificationId = Integer.toString(notification.getId());
        viewModel.deleteNotification(deleteNotificationId, position);

        // Returning true marks the selection as handled.
        return true;
    }

    /**
     * Turns a notification payload into an intent for SlidingMainActivity. Each optional key falls
     * back to an empty string, except page_number, which falls back to "0".
     */
    private void openRespectiveScreen(JsonObject payloadObject) {

        String message = "";
        String challengeId = payloadObject.has("challenge_id") ? payloadObject.get("challenge_id").getAsString() : "";
        String productId = payloadObject.has("product_id") ? payloadObject.get("product_id").getAsString() : "";
        String activityId = payloadObject.has("activity_id") ? payloadObject.get("activity_id").getAsString() : "";
        String pageNumber = payloadObject.has("page_number") ? payloadObject.get("page_number").getAsString() : "0";
        String push_notification_id = payloadObject.has("push_notification_id")
                ? payloadObject.get("push_notification_id").getAsString()
                : "";

        // Builds a single-quoted, JSON-like string of seven fields, each value passed through
        // Utils.escapeQuoted. A missing key yields an empty value; challenge_percentage falls back
        // to message, which is also empty. For example, a payload holding only status gives its
        // escaped status and the other six fields built from empty strings.
        String input = '{' +
                "'status'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("status") ? payloadObject.get("status").getAsString() : "") + "'" +
                ',' +
                "'message'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("message") ? payloadObject.get("message").getAsString() : "") + "'" +
                ',' +
                "'challenge_start_day'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("challenge_start_day") ? payloadObject.get("challenge_start_day").getAsString() : "") + "'" +
                ',' +
                "'challenge_name'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("challenge_name") ? payloadObject.get("challenge_name").getAsString() : "") + "'" +
                ',' +
                "'points'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("points") ? payloadObject.get("points").getAsString() : "") + "'" +
                ',' +
                "'challenge_id'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("challenge_id") ? payloadObject.get("challenge_id").getAsString() : "") + "'" +
                ',' +
                "'challenge_percentage'" + ":" +
                "'" + Utils.escapeQuoted(payloadObject.has("challenge_percentage") ? payloadObject.get("challenge_percentage").getAsString() : message) + "'" +
                '}';

        Intent notificationIntent = new Intent(getActivity(), SlidingMainActivity.class);
        notificationIntent.putExtra("page_number", pageNumber);
        notificationIntent.putExtra("push_notification_id", push_notification_id);
        notificationIntent.putExtra("product_id", productId);
        notificationIntent.putExtra("challenge_id", challengeId);
        // educational_list_id receives the same value as product_id.
        notificationIntent.putExtra("educational_list_id", productId);
        notificationIntent.putExtra("completeMessage", input);
        notificationIntent.putExtra("activity_id", activityId);
        // CLEAR_TOP closes any activities above an existing SlidingMainActivity in the task
        // instead of stacking a new copy on top of them.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(notificationIntent);
    }

}
