package com.selbero.azimov.common;

/** Receives the result of an operation that finishes later. */
public interface Destination {
    void onResult(Boolean result);
}
