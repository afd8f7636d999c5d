// Stand-in for the card stack view 1.x's SwipeDirection (com.yuyakaido.android:card-stack-view, whose
// served 2.x has another API): the side a card left the stack by.
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Left,
    Right
}
