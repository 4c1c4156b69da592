package com.selbero.azimov.details.presenters;

import android.app.Activity;

import com.selbero.azimov.model.PageModel;

import java.lang.ref.WeakReference;

/** What an activity presents: a page, held without keeping the activity alive. */
public abstract class Presenter {
    private final PageModel page;
    private final WeakReference<Activity> activity;

    protected Presenter(PageModel page, WeakReference<Activity> activity) {
        this.page = page;
        this.activity = activity;
    }
}
