/*
 * Holds the row layout and the word text view of one list item.
 */
package com.melvivan;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 收藏词语
 */
public class CollectWordHolderView {
    public RelativeLayout rl_item;
    public TextView showWord;
}
