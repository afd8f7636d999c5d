/*
 * Feeds notification records into a RecyclerView through a data-bound item layout.
 * setNotificationsList replaces the backing list and redraws every row. onBindViewHolder pushes
 * each record, its position and the click callback into the binding, then sets fonts and an
 * accessibility description. Each row's view holder adds a "Delete" context menu entry whose order
 * value is the row's adapter position.
 */
package com.dralalix.sureifylib.slidemenu.notification.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.FragmentNotificationItemBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.notification.model.Notification;
import com.dralalix.sureifylib.slidemenu.notification.view.callback.NotificationClickCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Starts as null, so getItemCount reports 0 until a list is set.
     */
    private List<? extends Notification> notificationsList;

    @Nullable
    private final NotificationClickCallback notificationClickCallback;

    private FontUtil fontUtils;

    public NotificationAdapter(Context context, @Nullable NotificationClickCallback notificationClickCallback) {
        this.notificationClickCallback = notificationClickCallback;
        fontUtils = new FontUtil(context);
    }

    /**
     * Stores the caller's list itself, and notifyDataSetChanged makes every visible row rebind.
     */
    public void setNotificationsList(final List<? extends Notification> notificationList) {
        this.notificationsList = notificationList;
        notifyDataSetChanged();
    }

    /**
     * Expects setNotificationsList to have been called first, because it walks the stored list
     * directly. The ids come back in list order.
     */
    public ArrayList<Integer> getAllNotificationIds() {
        ArrayList<Integer> logIds = new ArrayList<>();
        for (Notification notification : this.notificationsList) {
            logIds.add(notification.getId());
        }
        return logIds;
    }

    public Notification getNotification(int pos) {
        return notificationsList.get(pos);
    }

    @Override
    public int getItemCount() {
        return notificationsList == null ? 0 : notificationsList.size();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FragmentNotificationItemBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.fragment_notification_item,
                        parent, false);
        return new NotificationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.binding.setPosition(position);
        holder.binding.setNotification(notificationsList.get(position));
        holder.binding.setOnClickCallback(notificationClickCallback);
        Typeface appRegularFont = fontUtils.getAppRegularFont();
        holder.binding.notificationTitle.setTypeface(appRegularFont);
        holder.binding.notificationDescription.setTypeface(appRegularFont);
        Notification notification = notificationsList.get(position);
        // Any status other than 1 counts as unread, so screen readers hear "unread " before the
        // date and message.
        if(notification.getWeb_read_status() != 1) {
            holder.binding.getRoot().setContentDescription("unread "+notification.getFormattedDate() + " " + notification.getMessage());
        }
        else {
            holder.binding.getRoot().setContentDescription(notification.getFormattedDate() + " " + notification.getMessage());
        }
        // Applies the binding changes now rather than on the next frame, so a recycled row does
        // not briefly show the previous record.
        holder.binding.executePendingBindings();
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        final FragmentNotificationItemBinding binding;

        public NotificationViewHolder(FragmentNotificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The holder registers itself as the listener, so each row gets its own context menu.
            this.binding.getRoot().setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The order value carries getAdapterPosition(), so whoever handles item 1 can tell
            // which row was long-pressed.
            menu.add(Menu.NONE, 1, getAdapterPosition(), "Delete");
        }
    }
}
