/*
 * A horizontal row of equally wide text tabs added one by one with addTab. Clicking a tab marks it
 * selected and every other child unselected, then passes the listener the tab's view and the id
 * given when it was added.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.utils.ViewUtils;

/** A row of tabs, one selected at a time. */
public class TabBar extends LinearLayout {

    public interface TabSelectedListener {
        void onTabSelected(View selected, int tabId);
    }

    private TabSelectedListener listener;

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(final int id, String text, boolean selected) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(10));
        tab.setBackgroundResource(R.drawable.tab_background);
        tab.setSelected(selected);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < getChildCount(); i++) {
                    // After a click exactly one tab is selected, whatever selections addTab set
                    // up.
                    getChildAt(i).setSelected(getChildAt(i) == view);
                }
                // With no listener the selection still changes.
                if (listener != null) {
                    listener.onTabSelected(view, id);
                }
            }
        });
        // Zero width with weight 1 splits the row evenly, e.g. three tabs on 300 px get 100 px
        // each.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
