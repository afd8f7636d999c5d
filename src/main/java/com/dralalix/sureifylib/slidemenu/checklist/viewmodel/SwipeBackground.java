/*
 * A single static helper shared by the two swipe callbacks: it fills the bared strip with a colour
 * and writes a white label in it.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Paints the strip uncovered behind a row being swiped: a colour and a word. */
final class SwipeBackground {
    private SwipeBackground() {
    }

    static void draw(Canvas c, RecyclerView.ViewHolder viewHolder, float dX, int color, String label) {
        // A row at rest (dX 0) draws nothing.
        if (dX == 0) return;
        View item = viewHolder.itemView;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // For a left swipe with left 0, right 1080 and dX -200, the strip runs from 880 to 1080. A
        // right swipe fills from left to left+dX.
        float left = dX > 0 ? item.getLeft() : item.getRight() + dX;
        float right = dX > 0 ? item.getLeft() + dX : item.getRight();
        c.drawRect(left, item.getTop(), right, item.getBottom(), paint);
        paint.setColor(Color.WHITE);
        // 16 multiplied by the screen density gives the size in pixels.
        paint.setTextSize(item.getResources().getDisplayMetrics().density * 16);
        float textWidth = paint.measureText(label);
        // The label sits 24 px inside the strip's outer edge, at the left for a right swipe and at
        // the right for a left swipe.
        float x = dX > 0 ? left + 24 : right - 24 - textWidth;
        // The baseline is set a third of the text size below the row's middle, so the glyphs look
        // centred.
        c.drawText(label, x, item.getTop() + item.getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
