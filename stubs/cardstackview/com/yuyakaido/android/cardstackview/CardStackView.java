// Stand-in for the card stack view 1.x's CardStackView (com.yuyakaido.android:card-stack-view 1.x;
// only 2.x, with another API, is published). A stack of the adapter's views, three deep, the top card
// drawn last. The top card can be dragged: let go past a quarter of the width it leaves the stack
// sideways, let go near where it started it was a click, else it moves back. swipe() plays the
// caller's animation on the top card, then moves on to the next one. reverse() brings back the card
// swiped last (or, with multiple reverse enabled, any earlier one). A change of the adapter's item
// count starts the stack over at its first item, unless pagination was reserved for that change.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.yuyakaido.android.cardstackview.internal.CardContainerView;

public class CardStackView extends FrameLayout {

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    private static final int VISIBLE_COUNT = 3;

    /** containers[0] is the top card. */
    private final CardContainerView[] containers = new CardContainerView[VISIBLE_COUNT];
    private ArrayAdapter<?> adapter;
    private CardEventListener cardEventListener;
    private int topIndex;
    private int lastCount;
    private boolean paginationReserved;
    private boolean multipleReverseEnabled;
    private boolean lastSwipeReversible;
    private boolean animating;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getCount();
            if (paginationReserved) {
                paginationReserved = false;
            } else if (count != lastCount) {
                topIndex = 0;
                lastSwipeReversible = false;
            }
            lastCount = count;
            bindCards();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are ignored in this stub, so the stack is always three cards deep with fixed
     * offsets and a quarter-width swipe threshold, unlike the library, which reads settings such
     * as visibleCount from XML attributes.
     */
    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < VISIBLE_COUNT; i++) {
            containers[i] = new CardContainerView(context);
        }
        for (int i = VISIBLE_COUNT - 1; i >= 0; i--) {
            addView(containers[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        containers[0].setOnTouchListener(new DragListener());
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        topIndex = 0;
        lastSwipeReversible = false;
        lastCount = adapter != null ? adapter.getCount() : 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        bindCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        cardEventListener = listener;
    }

    public void setMultipleReverseEnabled(boolean enabled) {
        multipleReverseEnabled = enabled;
    }

    /** The next change of the adapter's data keeps the current top card (items were appended). */
    public void setPaginationReserved() {
        paginationReserved = true;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public CardContainerView getTopView() {
        return containers[0];
    }

    public void swipe(final SwipeDirection direction, AnimatorSet animation) {
        if (animating || adapter == null || topIndex >= adapter.getCount()) {
            return;
        }
        animating = true;
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                animating = false;
                topIndex++;
                lastSwipeReversible = true;
                bindCards();
                if (cardEventListener != null) {
                    cardEventListener.onCardSwiped(direction);
                }
            }
        });
        animation.start();
    }

    public void reverse() {
        if (animating || topIndex == 0 || !(multipleReverseEnabled || lastSwipeReversible)) {
            return;
        }
        topIndex--;
        lastSwipeReversible = false;
        bindCards();
        if (cardEventListener != null) {
            cardEventListener.onCardReversed();
        }
    }

    /** Puts the items from topIndex on the cards, deeper cards lower down; cards past the end hide. */
    private void bindCards() {
        int count = adapter != null ? adapter.getCount() : 0;
        float offset = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < VISIBLE_COUNT; i++) {
            CardContainerView card = containers[i];
            FrameLayout content = card.getContentContainer();
            int index = topIndex + i;
            card.setTranslationX(0);
            // Deeper cards are only shifted down in this stub; the library also scales the cards
            // behind the top one.
            card.setTranslationY(i * offset);
            card.setRotation(0);
            // The overlay stays hidden here and nothing in the drag raises it, whereas the library
            // fades in its left or right overlay as the card is dragged.
            card.getOverlayContainer().setAlpha(0f);
            if (index >= count) {
                card.setVisibility(GONE);
                continue;
            }
            View old = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            View view = adapter.getView(index, old, content);
            if (view != old) {
                content.removeAllViews();
                content.addView(view);
            }
            card.setVisibility(VISIBLE);
        }
    }

    private final class DragListener implements OnTouchListener {
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (animating || adapter == null || topIndex >= adapter.getCount()) {
                return false;
            }
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(dx);
                    v.setTranslationY(dy);
                    v.setRotation(v.getWidth() > 0 ? 20 * dx / v.getWidth() : 0);
                    if (cardEventListener != null && v.getWidth() > 0 && v.getHeight() > 0) {
                        cardEventListener.onCardDragging(dx / v.getWidth(), dy / v.getHeight());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // A release only swipes left or right in this stub, whereas the library can
                    // also swipe a card up or down, depending on its swipeDirection setting.
                    if (Math.abs(dx) > v.getWidth() / 4f && v.getWidth() > 0) {
                        SwipeDirection direction = dx < 0 ? SwipeDirection.Left : SwipeDirection.Right;
                        AnimatorSet out = new AnimatorSet();
                        out.play(ObjectAnimator.ofFloat(v, "translationX", dx, Math.signum(dx) * 2 * v.getWidth()));
                        out.setDuration(300);
                        swipe(direction, out);
                    } else if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        v.setTranslationX(0);
                        v.setTranslationY(0);
                        v.setRotation(0);
                        if (cardEventListener != null) {
                            cardEventListener.onCardClicked(topIndex);
                        }
                    } else {
                        moveToOrigin(v);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    moveToOrigin(v);
                    return true;
                default:
                    return false;
            }
        }

        private void moveToOrigin(View v) {
            v.animate().translationX(0).translationY(0).rotation(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator a) {
                            if (cardEventListener != null) {
                                cardEventListener.onCardMovedToOrigin();
                            }
                        }
                    });
        }
    }
}
