package com.selbero.azimov.events;

/** The first page of a details screen scrolled. */
public class ScrollEvent {
    private final int scrollY;

    public ScrollEvent(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getScrollY() {
        return scrollY;
    }
}
