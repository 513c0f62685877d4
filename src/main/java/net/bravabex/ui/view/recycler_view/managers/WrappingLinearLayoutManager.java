package net.bravabex.ui.view.recycler_view.managers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a RecyclerView whose size wraps its content, e.g. a horizontal row of
 * pictures with wrap_content height inside a scrolling parent. The measuring itself is the
 * support library's auto-measure, which LinearLayoutManager has on.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Vertical, as the single-argument LinearLayoutManager constructor gives. A horizontal list
     * sets its orientation afterwards.
     */
    public WrappingLinearLayoutManager(Context context) {
        super(context);
    }
}
