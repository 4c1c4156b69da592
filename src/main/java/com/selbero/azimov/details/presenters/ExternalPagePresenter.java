package com.selbero.azimov.details.presenters;

import android.app.Activity;

import com.selbero.azimov.model.PageModel;

import java.lang.ref.WeakReference;

/** Presents a page handed to another app. */
public class ExternalPagePresenter extends Presenter {
    public ExternalPagePresenter(PageModel page, WeakReference<Activity> activity) {
        super(page, activity);
    }
}
