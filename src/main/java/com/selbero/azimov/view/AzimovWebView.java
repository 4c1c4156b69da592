package com.selbero.azimov.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

/** The app's web view; it carries the settings of the page it shows. */
public class AzimovWebView extends WebView {
    public String pageSettings;

    public AzimovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without a saved state (a first start) there is nothing to restore, on every host. */
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
