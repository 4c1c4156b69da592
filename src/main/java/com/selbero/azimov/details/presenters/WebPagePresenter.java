package com.selbero.azimov.details.presenters;

import android.app.Activity;

import com.selbero.azimov.model.PageModel;

import java.lang.ref.WeakReference;

/** Presents a page loaded in the app's web view. */
public class WebPagePresenter extends Presenter {
    public WebPagePresenter(PageModel page, WeakReference<Activity> activity) {
        super(page, activity);
    }
}
