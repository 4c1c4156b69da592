package com.selbero.azimov.utils.alerts;

import android.widget.Toast;

import com.selbero.azimov.Controller;

/** A short message to the user, shown over whatever screen is up. */
public class AlertBuilder {
    private String message;

    public static AlertBuilder create() {
        return new AlertBuilder();
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        Toast.makeText(Controller.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
