/*
 * Holds the schedule's filter state in memory: selected event ids, a category set kept to at most
 * one entry, an hour range, a proximity, a price level and a friends-only flag. The hours and the
 * price are read from TimeFilters and PriceFilters at construction, and their setters write
 * through to the settings, so a new instance starts from the last saved values. Ids, category,
 * proximity and friends-only are not saved and start empty in each instance. clear() and isEmpty()
 * use the same defaults: the full day from the first hour, proximity -1 and price ALL.
 */
package com.selbero.azimov.filters;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.data.PriceFilters;
import com.selbero.azimov.data.TimeFilters;

import java.util.HashSet;
import java.util.Set;

/**
 * What the schedule is filtered by: selected event ids, one category, an hour range, proximity,
 * price and friends only. The hours and the price are kept in the settings.
 */
public class ScheduleFilters {
    private final Set<Long> selectedIds = new HashSet<>();
    private final Set<Integer> categories = new HashSet<>();
    private int minHour;
    private int maxHour;
    /**
     * -1 matches the "all" entry of ProximityFilters' distances.
     */
    private int proximity = -1;
    private int price;
    private boolean friendsOnly;

    public ScheduleFilters() {
        final Context context = Controller.getAppContext();
        minHour = TimeFilters.getStartHour(context);
        maxHour = TimeFilters.getEndHour(context);
        price = PriceFilters.getSelected(context);
    }

    public void clear() {
        final int firstHour = TimeFilters.getFirstHour(Controller.getAppContext());
        selectedIds.clear();
        categories.clear();
        // The reset goes through the setters, so the default hours and price are saved to the
        // settings as well.
        setMinHour(firstHour);
        setMaxHour(firstHour + 23);
        proximity = -1;
        setPrice(PriceFilters.ALL);
        friendsOnly = false;
    }

    public boolean isEmpty() {
        // The first hour is read fresh here, so if it changes after a range was saved, that saved
        // range no longer equals the default and counts as a filter.
        final int firstHour = TimeFilters.getFirstHour(Controller.getAppContext());
        return selectedIds.isEmpty() && categories.isEmpty()
                && minHour == firstHour && maxHour == firstHour + 23
                && proximity == -1 && price == PriceFilters.ALL && !friendsOnly;
    }

    public Set<Long> getSelectedIds() {
        // This returns the live set, so changes a caller makes to it change the filters.
        return selectedIds;
    }

    public void select(long id) {
        selectedIds.add(id);
    }

    public void deselect(long id) {
        selectedIds.remove(id);
    }

    public void selectAll(Set<Long> ids) {
        selectedIds.addAll(ids);
    }

    public void deselectAll(Set<Long> ids) {
        selectedIds.removeAll(ids);
    }

    public boolean containsAll(Set<Long> ids) {
        return selectedIds.containsAll(ids);
    }

    /** Preselects one event. */
    public void setEventId(long id) {
        // For example, with {3, 5} selected, setEventId(7) leaves {7}.
        selectedIds.clear();
        selectedIds.add(id);
    }

    public Set<Integer> getCategories() {
        return categories;
    }

    /** Selects (or deselects) a category; one is selected at a time. */
    public void setCategory(Integer categoryId, boolean selected) {
        categories.clear();
        if (selected) {
            categories.add(categoryId);
        }
    }

    public int getMinHour() {
        return minHour;
    }

    public void setMinHour(int hour) {
        minHour = hour;
        TimeFilters.setStartHour(Controller.getAppContext(), hour);
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int hour) {
        maxHour = hour;
        TimeFilters.setEndHour(Controller.getAppContext(), hour);
    }

    public int getProximity() {
        return proximity;
    }

    public void setProximity(int proximity) {
        this.proximity = proximity;
    }

    public void setPrice(int price) {
        this.price = price;
        PriceFilters.setSelected(Controller.getAppContext(), price);
    }

    public boolean isFriendsOnly() {
        return friendsOnly;
    }

    public void toggleFriendsOnly() {
        friendsOnly = !friendsOnly;
    }
}
