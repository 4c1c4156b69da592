/*
 * Supplies the pages of a details pager: each page id gets a scrolling page with a vertical
 * column, filled with that page's sections only when it is selected. Sections may arrive after the
 * pages exist, and are then posted to the main thread to refill the selected page and refresh the
 * tab titles.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.model.DetailsSectionModel;
import com.selbero.azimov.model.SectionsAdapter;
import com.selbero.azimov.page.events.PagerTitlesEvent;
import com.selbero.azimov.utils.ViewUtils;
import com.selbero.azimov.view.HeaderScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pages of a details record: one scrolling page a page id; a page's sections are built when it is selected. */
public class DetailsStoreList implements SectionsAdapter {
    /**
     * Volatile because the setters may run off the main thread while views read these lists.
     */
    private volatile List<Long> pageIds = Collections.emptyList();
    private volatile List<DetailsSectionModel> sections = Collections.emptyList();
    private final Map<Integer, HeaderScrollView> pageViews = new HashMap<>();
    /**
     * -1 until a page is selected, so no page is filled before then.
     */
    private int selected = -1;

    @Override
    public int getPageCount() {
        return pageIds.size();
    }

    @Override
    public View createPageView(Context context, int position, int topPadding) {
        HeaderScrollView page = new HeaderScrollView(context);
        page.setPadding(0, topPadding, 0, 0);
        page.setClipToPadding(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        page.addView(content);
        pageViews.put(position, page);
        // A page created after it was selected is filled at once, since selectPage found no view
        // for it.
        if (position == selected) {
            fill(position);
        }
        return page;
    }

    private List<DetailsSectionModel> sectionsOf(int position) {
        List<DetailsSectionModel> list = new ArrayList<>();
        for (DetailsSectionModel section : sections) {
            // A section belongs to the page whose id is at this position in pageIds.
            if (section.getPageId() == pageIds.get(position)) {
                list.add(section);
            }
        }
        return list;
    }

    private void fill(int position) {
        HeaderScrollView page = pageViews.get(position);
        // Returns without action when the page has no view yet or nothing is selected.
        if (page == null) {
            return;
        }
        LinearLayout content = (LinearLayout) page.getChildAt(0);
        // Clears the old section views first, so refilling after new sections arrive does not show
        // them twice.
        content.removeAllViews();
        for (DetailsSectionModel section : sectionsOf(position)) {
            content.addView(section.createView(content));
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<DetailsSectionModel> list = sectionsOf(position);
        // The tab title is the first section's title, or an empty string for a page without
        // sections.
        return list.isEmpty() ? "" : list.get(0).getTitle();
    }

    @Override
    public void destroy() {
        pageViews.clear();
    }

    @Override
    public void setPageIds(List<Long> pageIds) {
        this.pageIds = pageIds;
    }

    /** Takes the sections; the selected page shows them again and the tabs take their titles. */
    @Override
    public void setSections(List<DetailsSectionModel> sections) {
        this.sections = sections;
        // Filling touches views, so it runs on the main thread, and the posted event makes the
        // tabs read their titles again.
        ViewUtils.runOnMain(() -> {
            fill(selected);
            EventBus.bus.post(new PagerTitlesEvent());
        });
    }

    @Override
    public View getPageView(int position) {
        return pageViews.get(position);
    }

    @Override
    public void selectPage(int position) {
        selected = position;
        fill(position);
    }

    @Override
    public int indexOfSection(String sectionId) {
        // Returns the page index of the first section whose id, as text, matches. For example,
        // with pageIds [10, 30] and section 7 on page 30, "7" gives 1. An unknown id, or a page id
        // not in the list, gives -1.
        for (DetailsSectionModel section : sections) {
            if (String.valueOf(section.getId()).equals(sectionId)) {
                return pageIds.indexOf(section.getPageId());
            }
        }
        return -1;
    }
}
