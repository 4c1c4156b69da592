/*
 * Builds a short toast in steps: showMessage resolves a string resource or showMessageText takes
 * text as given, and nothing appears until show is called with the application context.
 */
package com.selbero.azimov.util.toast;

import android.widget.Toast;

import com.selbero.azimov.Controller;

/** A short toast: Toasts.make().showMessage(R.string.x).show(). */
public class Toasts {
    private CharSequence text;

    public static Toasts make() {
        return new Toasts();
    }

    public Toasts showMessage(int stringId) {
        text = Controller.getAppContext().getString(stringId);
        return this;
    }

    public Toasts showMessageText(String message) {
        text = message;
        return this;
    }

    public void show() {
        Toast.makeText(Controller.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
