package com.selbero.azimov.details;

import android.os.Bundle;

import com.selbero.azimov.model.PageModel;

import io.reactivex.functions.Consumer;

/** Keeps a page's values up to date with the page records a data sync brings. */
public class PageDataConsumer implements Consumer<Bundle> {
    private final PageModel page;

    public PageDataConsumer(PageModel page) {
        this.page = page;
    }

    @Override
    public void accept(Bundle record) {
        if (new PageModel(record).getId() == page.getId()) {
            page.update(record);
        }
    }
}
