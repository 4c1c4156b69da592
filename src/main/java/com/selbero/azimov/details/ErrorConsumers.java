package com.selbero.azimov.details;

import com.selbero.azimov.utils.Logger;

import io.reactivex.functions.Consumer;

/** Error handlers for subscriptions. */
public final class ErrorConsumers {
    /** Logs the error. */
    public static final Consumer<Throwable> DEFAULT = error -> Logger.error("ErrorConsumers", error.getMessage(), error);

    private ErrorConsumers() {
    }
}
