/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. When a child lies under
 * an event offered to onInterceptTouchEvent, the event is fed to a GestureDetector. A true result
 * there means a tap, while the detector's long-press callback reports a long press by itself.
 */
package com.dralalix.sureifylib.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListenr (context: Context, recyclerView: RecyclerView, private val mListener: OnItemClickListener?) :
    RecyclerView.OnItemTouchListener {
    private val mGestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector's onTouchEvent return true for the up event that ends
        // a tap, and onInterceptTouchEvent counts that as a click.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null && mListener != null) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                // longer bound to an item, so the listener may receive -1.
                mListener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view))
            }
        }
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        // Because && short-circuits, the detector sees an event only when it lands over a child
        // and a listener is set.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView))
        }
        // Returning false never claims the gesture, so scrolling and child views still receive it,
        // and onTouchEvent below is never called.
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onItemLongClick(view: View?, position: Int)
    }

}
