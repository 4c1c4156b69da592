package com.selbero.azimov.model;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The pages (tabs) of a details screen and the sections they show. */
public interface SectionsAdapter {
    int getPageCount();

    View createPageView(Context context, int position, int topPadding);

    CharSequence getPageTitle(int position);

    void destroy();

    void setPageIds(List<Long> pageIds);

    void setSections(List<DetailsSectionModel> sections);

    View getPageView(int position);

    void selectPage(int position);

    int indexOfSection(String sectionId);
}
