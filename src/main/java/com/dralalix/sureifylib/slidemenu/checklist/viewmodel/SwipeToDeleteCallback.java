package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.slidemenu.checklist.dto.FinacialDTO;

import java.util.List;

/**
 * Swipe handling for the To do list: rows are not moved, only swiped; the caller says which way
 * each row may go (getMovementFlags) and what a swipe does (onSwiped). While a row is swiped its
 * background shows a red "Remove" strip.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    protected final Context context;
    protected final List<FinacialDTO> items;

    public SwipeToDeleteCallback(Context context, List<FinacialDTO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        SwipeBackground.draw(c, viewHolder, dX, Color.rgb(0xD3, 0x2F, 0x2F), "Remove");
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
