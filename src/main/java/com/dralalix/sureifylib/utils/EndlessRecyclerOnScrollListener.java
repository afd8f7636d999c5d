package com.dralalix.sureifylib.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  A Recycler view scroll listener for loading more items {@link #onLoadMore()} as you scroll through lists.
 */

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener{
  public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
  private LinearLayoutManager mLinearLayoutManager;

  /**
   * Loads when at most this many items remain below the visible ones.
   */
  private int visibleThreshold = 1;
  int visibleItemCount, totalItemCount, pastVisibleItems;
  int previousTotal = 0;
  /**
   * True while a load is awaited, and cleared once the item count grows past previousTotal. If a
   * load adds nothing, it stays true and no further load fires until setScrolling or
   * setPreviousTotal resets it.
   */
  Boolean isScrolling = true;


  public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
    this.mLinearLayoutManager = linearLayoutManager;
  }


  public void setPreviousTotal(int previousTotal) {
    this.previousTotal = previousTotal;
  }

  public void setScrolling(Boolean scrolling) {
    isScrolling = scrolling;
  }

  public void setLinearLayoutManager(LinearLayoutManager mLinearLayoutManager) {
    this.mLinearLayoutManager = mLinearLayoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // Not required on upwards scroll
    if (dy < 0)
      return;

    // With no layout manager, the counts from the last call are reused.
    if (mLinearLayoutManager != null) {
      visibleItemCount = mLinearLayoutManager.getChildCount();
      totalItemCount = mLinearLayoutManager.getItemCount();
      pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
    }

    // A dy of 0 does nothing.
    if (dy > 0) {
      if (isScrolling && (totalItemCount > previousTotal)) {
        isScrolling = false;
        previousTotal = totalItemCount;
      }

      // Example: with 20 items, 5 visible and first visible 14, 20-5=15 <= 14+1, so it loads.
      if (!isScrolling && (totalItemCount - visibleItemCount)
              <= (pastVisibleItems + visibleThreshold)) {
        onLoadMore();
        isScrolling = true;
      }
    }

  }

  /**
   * Callback method to be invoked when the RecyclerView has
   * been scrolled enough for loading more items from the adapter's data set.
   */
  public abstract void onLoadMore();
}
