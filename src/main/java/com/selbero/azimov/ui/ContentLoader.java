/*
 * Adds a centred ProgressBar over a details screen and removes it as soon as a child is added to
 * either the section pager or the header container. Both containers share one listener; its first
 * child-added call removes the spinner and unregisters itself from both, so later additions change
 * nothing.
 */
package com.selbero.azimov.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selbero.azimov.ViewIds;

/** Shows a spinner over a details screen until its pager shows a page or its header shows. */
public class ContentLoader {
    private final View root;
    private final Activity activity;

    public ContentLoader(View root, Activity activity) {
        this.root = root;
        this.activity = activity;
    }

    public void start() {
        // root must be a ViewGroup, and the spinner uses FrameLayout params, so a FrameLayout root
        // centres it.
        ViewGroup frame = (ViewGroup) root;
        ProgressBar progress = new ProgressBar(activity);
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Both views must exist when start runs; children added before start are not noticed, and
        // the spinner would then stay.
        ViewGroup pager = root.findViewById(ViewIds.detail_pager_sections);
        ViewGroup header = root.findViewById(ViewIds.detail_header_content);
        // Setting this listener replaces any hierarchy listener already on the pager or the
        // header.
        ViewGroup.OnHierarchyChangeListener shown = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                frame.removeView(progress);
                // Unregistering from both containers makes only the first addition act.
                pager.setOnHierarchyChangeListener(null);
                header.setOnHierarchyChangeListener(null);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        };
        pager.setOnHierarchyChangeListener(shown);
        header.setOnHierarchyChangeListener(shown);
    }
}
