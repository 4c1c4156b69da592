package com.selbero.azimov.page.events;

/** The titles of a details screen's tabs changed. */
public class PagerTitlesEvent {
}
