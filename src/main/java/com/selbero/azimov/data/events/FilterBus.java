package com.selbero.azimov.data.events;

import com.selbero.azimov.filters.ScheduleFilters;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The bus that carries the schedule filters to the screens that show them. */
public class FilterBus {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(ScheduleFilters filters) {
        bus.post(filters);
    }
}
