package com.selbero.azimov.view;

import android.content.Context;
import android.widget.ScrollView;

import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.events.ScrollEvent;

/** A details page under the header: posts its scroll, so the header follows it. */
public class HeaderScrollView extends ScrollView {

    public HeaderScrollView(Context context) {
        super(context);
    }

    public boolean isScrolled() {
        return getScrollY() > 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        EventBus.bus.post(new ScrollEvent(t));
    }
}
