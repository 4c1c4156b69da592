/*
 * Holds one shared Otto bus that accepts posts from any thread.
 */
package com.selbero.azimov.data;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's event bus. */
public class EventBus {
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);
}
