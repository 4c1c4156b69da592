package com.selbero.azimov.details.presenters;

import android.app.Activity;

import com.selbero.azimov.helpers.ContentFile;
import com.selbero.azimov.model.PageModel;

import java.lang.ref.WeakReference;

/** Presents a page whose content is a stored content file. */
public class ContentFilePresenter extends Presenter {
    private final ContentFile file;

    public ContentFilePresenter(PageModel page, ContentFile file, WeakReference<Activity> activity) {
        super(page, activity);
        this.file = file;
    }
}
