package com.selbero.azimov.details.presenters;

/** Keeps the presenter of the page on screen; attaching one replaces the former. */
public final class PresenterManager {
    private static Presenter current;

    private PresenterManager() {
    }

    public static synchronized void attach(Presenter presenter) {
        current = presenter;
    }

    public static synchronized Presenter current() {
        return current;
    }
}
