/*
 * Shows one text tab per page of a ViewPager in a horizontally scrolling row and underlines the
 * selected one. setViewPager needs the pager to have its adapter already: it registers a page
 * listener, records the current page and builds the tabs. That listener tracks the selected index,
 * redraws, and forwards each callback to the listener set with setOnPageChangeListener. Text
 * options are read only when tabs are built, so set them before setViewPager or call
 * notifyDataSetChanged afterwards; setShouldExpand rebuilds by itself.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.utils.ViewUtils;

/** One tab a page of a ViewPager, the selected one underlined; a tab click opens its page. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds one TextView per page in page order; onDraw relies on child index matching page index.
     */
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    /**
     * Receives each pager callback after this strip handles it; may be null.
     */
    private ViewPager.OnPageChangeListener delegate;
    private boolean allCaps;
    private boolean shouldExpand;
    private int textColor;
    /**
     * Index of the selected page, the tab that onDraw underlines.
     */
    private int current;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the strip's width, so expanded tabs can share all of it.
        setFillViewport(true);
        // Makes sure onDraw runs, which paints the underline.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Syncs the index before the first draw, since onPageSelected fires only on later page
        // changes.
        current = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Builds the tabs again from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // Without a pager the strip stays empty.
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have an adapter here; getAdapter is used without a check.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(allCaps);
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            int padding = ViewUtils.dpToPx(16);
            tab.setPadding(padding, 0, padding, 0);
            // Copied into a final local so the lambda can capture it and each tab opens its own
            // page.
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Expanded tabs get zero width and equal weight, sharing the row evenly; otherwise
            // each is as wide as its text plus 16 dp per side.
            tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Takes effect on the next rebuild of the tabs.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Also applied only on the next rebuild.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            // A 3 dp bar, 6 px at density 2, along the bottom edge from the selected tab's left to
            // right; no tab at that index means no underline.
            canvas.drawRect(tab.getLeft(), getHeight() - ViewUtils.dpToPx(3), tab.getRight(), getHeight(), indicator);
        }
    }
}
