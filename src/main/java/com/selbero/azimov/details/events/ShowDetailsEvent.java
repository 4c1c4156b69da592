/*
 * Carries the shown page and a weak reference to the activity showing it, so a held event does not
 * keep that activity from being collected.
 */
package com.selbero.azimov.details.events;

import android.app.Activity;

import com.selbero.azimov.model.PageModel;

import java.lang.ref.WeakReference;

/** A details page was shown in an activity. */
public class ShowDetailsEvent {
    public final PageModel page;
    public final WeakReference<Activity> activity;

    public ShowDetailsEvent(PageModel page, WeakReference<Activity> activity) {
        this.page = page;
        this.activity = activity;
    }
}
