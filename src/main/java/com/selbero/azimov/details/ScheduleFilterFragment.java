package com.selbero.azimov.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.PluralIds;
import com.selbero.azimov.ColorIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringIds;
import com.selbero.azimov.ViewIds;
import com.selbero.azimov.util.MathUtils;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.utils.SectionBuilder;
import com.selbero.azimov.utils.TimeUtils;
import com.selbero.azimov.utils.UnitSettings;
import com.selbero.azimov.utils.ViewUtils;
import com.selbero.azimov.adapters.CategoryAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.view.AzimovListView;
import com.selbero.azimov.view.AzimovSwitch;
import com.selbero.azimov.view.RangeSeekBar;
import com.selbero.azimov.view.TabBar;
import com.selbero.azimov.data.CategoryQuery;
import com.selbero.azimov.data.ColorUtils;
import com.selbero.azimov.data.EventQuery;
import com.selbero.azimov.data.PriceFilters;
import com.selbero.azimov.data.ProximityFilters;
import com.selbero.azimov.data.TimeFilters;
import com.selbero.azimov.data.events.FilterBus;
import com.selbero.azimov.filters.ScheduleFilters;
import com.selbero.azimov.model.PageModel;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import shared.core.config.AppConfig;
import shared.core.config.ConfigLabels;
import core.app.framework.services.ServiceLocator;
import shared.core.data.util.Localization;
import com.squareup.otto.Subscribe;
import com.commonsware.cwac.merge.MergeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Filter panel for the schedule. Sections are rebuilt into a fresh adapter on every change.
 * Categories come from loader 0 and events from loader 1. A selectedEventId of -1 means no event
 * is drilled into.
 */
public class ScheduleFilterFragment extends BaseFilterFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private ScheduleFilters scheduleFilters;

    private CategoryAdapter categoryAdapter;
    private EventAdapter eventAdapter;

    /** Advanced filters */
    private boolean advancedExpanded;
    /** Selected event ID */
    private long selectedEventId = -1;
    /** Time slider touched */
    private boolean timeSliderTouched = false;

    @Override
    protected boolean isListEnabled() {
        return true;
    }

    /**
     * Shows the progress view until the matching cursor arrives. Only ids 0 and 1 create a loader,
     * and any other id gets null from onCreateLoader(int, Bundle).
     */
    private void restartLoader(int id) {
        // loading
        loaded(false);
        // init the loader
        LoaderManager.getInstance(this).restartLoader(id, null, this);
    }

    /**
     * The clear button depends on the current filters, so it is refreshed before the new state is
     * posted on FilterBus.
     */
    private void notifyFiltersChanged() {
        setupClearButton();
        FilterBus.post(scheduleFilters);
    }

    private void clearFiltersAndRefresh() {
        scheduleFilters.clear();
        notifyFiltersChanged();
    }

    private void setupBackButton() {
        // get the view
        final View view = getView();
        if (view == null) {
            // ignore
            return;
        }

        final View back = view.findViewById(ViewIds.back);
        if (isEventSelected()) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // get the parent event
                    final long parent = EventQuery.getParentId(selectedEventId);
                    // A parent id of 0 means the event is top level. In that case the back step
                    // returns to no selection (-1) rather than selecting event 0.
                    if (parent == 0) {
                        // go back to an unselected event
                        selectedEventId = -1;
                    } else {
                        // else select the parent id
                        selectedEventId = parent;
                    }
                    // rebuild
                    rebuildList();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
    }

    private void setupClearButton() {
        // get the view
        final View view = getView();
        if (view == null) {
            // ignore
            return;
        }

        final View clear = view.findViewById(ViewIds.clear_btn);
        final boolean filtersEmpty = scheduleFilters.isEmpty();
        final boolean eventSelected = isEventSelected();
        // While an event is drilled into, the clear button stays hidden even if filters are set.
        if (filtersEmpty || eventSelected) {
            // hide the clear button
            clear.setVisibility(View.GONE);
        } else {
            // show the clear button
            clear.setVisibility(View.VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFiltersAndRefresh();
                }
            });
        }
    }

    /** Returns whether the proximity filter is enabled */
    static private Boolean isProximityFilterEnabled() {
        return false;
    }

    /** Returns whether the friends filter is enabled */
    static private Boolean isFriendsFilterEnabled() {
        return AppConfig.hasFriendsFilter()
                && ServiceLocator.getInstance().getSocialAccount().isEnabled();
    }

    /** Returns whether an event is selected */
    private boolean isEventSelected() {
        return selectedEventId != -1;
    }

    /** Returns whether the price filter is enabled */
    static private Boolean isPriceFilterEnabled() {
        return AppConfig.hasPriceFilter();
    }

    /** Returns whether the time filter is enabled */
    static private Boolean isTimeFilterEnabled() {
        return AppConfig.hasTimeFilter();
    }

    /** Returns whether the category filter is enabled */
    static private Boolean isCategoryFilterEnabled() {
        // An empty category table counts as disabled, so neither the category section nor the
        // advanced toggle is built.
        return AppConfig.hasCategoryFilter()
                && !CategoryQuery.isEmpty();
    }

    private void restartEventLoader() {
        restartLoader(1);
    }

    @Override
    protected void rebuildList() {
        // Each rebuild uses a new adapter, with sections in a fixed order: category, advanced
        // toggle, time, proximity, friends, price, events. With the category filter on, the
        // sections after the toggle appear only while advancedExpanded is true.
        MergeAdapter adapter = new MergeAdapter();

        setupBackButton();

        // The list is marked loaded before sections are added. Adding the category or event
        // section restarts a loader, which shows progress again until its cursor arrives.
        loaded(true);

        final boolean eventSelected = isEventSelected();
        // Once an event is drilled into, only the event section with its sub-events remains.
        if (isCategoryFilterEnabled() && !eventSelected) {
            // filter by category
            addCategorySection(adapter);

            // if any other secondary filter
            if (hasAnySecondaryFilter(getContext())) {
                // add the advanced toggle
                addAdvancedToggle(adapter);
            }
        }

        // if the category filter is NOT enabled OR the advanced option is expanded
        if (!isCategoryFilterEnabled() || advancedExpanded) {
            if (!eventSelected) {
                // choose by time
                if (isTimeFilterEnabled()) {
                    addTimeSection(adapter);
                }

                // filter by proximity
                if (isProximityFilterEnabled()) {
                    addProximitySection(adapter);
                }

                // filter by friends
                if (isFriendsFilterEnabled()) {
                    addFriendsSection(adapter);
                }

                // Filter by price
                if (isPriceFilterEnabled()) {
                    addPriceSection(adapter);
                }
            }

            // filter by event
            if (isEventSectionAvailable(getContext())) {
                addEventSection(adapter);
            }
        }

        setupClearButton();

        // With the category filter on and advanced collapsed there is no event section. An empty
        // set always hides the count.
        if (isCategoryFilterEnabled() && !advancedExpanded) {
            updateCategoryCount(Collections.<Long>emptySet());
        }

        // refresh and update the content
        // set the adapter
        setListAdapter(adapter);
    }

    /**
     * Does nothing if the root view, the progress view or the list view is absent.
     */
    @Override
    public void loaded(boolean loaded) {
        // get the view
        final View view = getView();
        if (view == null) {
            // ignore
            return;
        }
        // get the views
        final View progress = view.findViewById(ViewIds.empty_progress);
        final View list = view.findViewById(android.R.id.list);
        // if missing
        if (progress == null || list == null) {
            // ignore
            return;
        }


        // if loading
        if (!loaded) {
            // show progress
            list.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            // hide progressbar and show list
            progress.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onNewScheduleFilters(ScheduleFilters filters) {
        scheduleFilters = filters;
        // The incoming filters replace the held instance outright, and every section is rebuilt
        // from them.
        rebuildList();
    }

    /**
     * Tapping flips advancedExpanded and rebuilds, so the label and arrow always match the state.
     */
    private void addAdvancedToggle(MergeAdapter adapter) {
        // create a view
        final View toggle = View.inflate(getContext(),
                LayoutIds.advanced_filters,
                null);
        final TextView title = toggle.findViewById(ViewIds.advanced_filters_title);
        final ImageView arrow = toggle.findViewById(ViewIds.advanced_filters_arrow);

        // if advanced expanded
        if (advancedExpanded) {
            title.setText(getString(StringIds.filters_advanced_show_less));
            arrow.setImageResource(DrawableIds.showall_uparrow);
        } else {
            title.setText(getString(StringIds.filters_advanced_show_more));
            arrow.setImageResource(DrawableIds.showall_downarrow);
        }

        // add on click listener
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle advanced expanded
                advancedExpanded = !advancedExpanded;
                // rebuild
                rebuildList();
            }
        });
        // add
        adapter.addView(toggle);
    }

    /** Adds the event section */
    private void addEventSection(final MergeAdapter adapter) {
        // get the title
        final String title = !isEventSelected()
                ? ConfigLabels.eventFilterTitle()
                : EventQuery.getTitle(selectedEventId);
        // build the section
        final SectionBuilder.HeaderBuilder builder = SectionBuilder.HeaderBuilder
                .withTitle(getActivity(), title);
        // set the prefix
        builder.setPrefix("schedule_filter_");
        // add
        adapter.addView(builder.build());
        // get the selected categories
        final Set<Long> selectedCategoryIds = new EventQuery(selectedEventId)
                .getCategoryIds(getContext());
        // select all
        View selectAll = null;
        // The "All" row exists only inside a drilled-in event. Its checkmark is on when every
        // category id of that event is selected, and tapping it selects or deselects all of them
        // at once.
        if (isEventSelected()) {
            // build the select all
            selectAll = LayoutInflater.from(getActivity())
                    .inflate(LayoutIds.row_1or2lines_checkable,
                            null,
                            false);
            // hide the arrow
            selectAll.findViewById(ViewIds.arrow).setVisibility(View.GONE);
            // get the checkmark
            ((ImageButton) selectAll.findViewById(ViewIds.checkmark))
                    .setImageDrawable(ColorUtils.getTintedDrawable(getContext(),
                            DrawableIds.btn_checkmark));
            // set a title
            ((TextView) selectAll.findViewById(ViewIds.title))
                    .setText(StringIds.all);
            // hide the favorite
            selectAll.findViewById(ViewIds.favorite).setVisibility(View.GONE);
            selectAll.findViewById(ViewIds.thumbnail).setVisibility(View.GONE);
            // update the checkmark
            updateCheckmark(selectAll, selectedCategoryIds);
            // add the on click listener
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // get the checkmark
                    final View checkmark = view.findViewById(ViewIds.checkmark);
                    // toggle selected
                    final boolean selected = !checkmark.isSelected();
                    // update
                    checkmark.setSelected(selected);
                    // select or not
                    if (selected) {
                        // select
                        scheduleFilters.selectAll(selectedCategoryIds);
                    } else {
                        // deselect
                        scheduleFilters.deselectAll(selectedCategoryIds);
                    }
                    // notify
                    notifyFiltersChanged();
                }
            });
            // add the select all
            adapter.addView(selectAll);
        }
        // create the adapter
        final View selectAllRef = selectAll;
        eventAdapter = new EventAdapter(getContext(),
                "event",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // get the id
                        Object tag = view.getTag();
                        // Rows without a Long tag are ignored.
                        if (tag == null
                                || !(tag instanceof Long)) {
                            // ignore
                            return;
                        }
                        // A row whose checkmark is visible is toggled in the filters. A row
                        // without a visible checkmark is drilled into by making it the selected
                        // event.
                        final long eventId = (Long) tag;
                        // get the checkmark
                        final View checkmark = view.findViewById(ViewIds.checkmark);
                        // if checked
                        if (checkmark.getVisibility() == View.VISIBLE) {
                            // toggle selected
                            final boolean selected = !checkmark.isSelected();
                            // update
                            checkmark.setSelected(selected);
                            // select or not
                            if (selected) {
                                // select
                                scheduleFilters.select(eventId);
                            } else {
                                // deselect
                                scheduleFilters.deselect(eventId);
                            }
                            // notify
                            notifyFiltersChanged();
                            // update
                            updateCheckmark(selectAllRef, selectedCategoryIds);
                            // update the count
                            updateCategoryCount(selectedCategoryIds);
                            // update clear
                            setupClearButton();
                        } else {
                            // else drill down
                            selectedEventId = eventId;
                            // rebuild
                            rebuildList();
                        }
                    }
                },
                scheduleFilters.getSelectedIds());
        // set the adapter
        adapter.addAdapter(eventAdapter);
        // The count text takes its color from the theme attribute only when that attribute
        // resolves. Otherwise it keeps the layout's color.
        final View header = getView();
        if (header != null) {
            // update the color
            final TextView categoryCount = header
                    .findViewById(ViewIds.selected_categories_count);
            final ColorUtils.TintBuilder tint = ColorUtils.TintBuilder.from(getContext());
            tint.attr(ColorIds.filters_selected_categories_count_textColor);
            final Integer color = tint.getColor();
            if (color != null) {
                categoryCount.setTextColor(color);
            }
        }
        // update the count
        updateCategoryCount(selectedCategoryIds);
        // restart loader
        restartEventLoader();
    }

    private void addTimeSection(MergeAdapter adapter) {
        // get the application context
        Context context = Controller.getAppContext();

        // accessibility
        AccessibilityManager accessibilityManager
                = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isScreenReaderActive = accessibilityManager.isEnabled();
        boolean isTouchExplorationActive = accessibilityManager.isTouchExplorationEnabled();

        // The slider is skipped only when both a screen reader and touch exploration are on. In
        // that case the stored hours are read and written back unchanged, and no time rows are
        // added.
        if (isScreenReaderActive && isTouchExplorationActive) {
            // set and update the current values without a slider if using accessibility options
            int timeStart = TimeFilters.getStartHour(context);
            TimeFilters.setStartHour(context, timeStart);
            int timeEnd = TimeFilters.getEndHour(context);
            TimeFilters.setEndHour(context, timeEnd);
        } else {
            adapter.addView(SectionBuilder.HeaderBuilder.withTitleRes(getActivity(), StringIds.eventsfilters_time).build());

            // get the inflater
            final LayoutInflater inflater = getActivity().getLayoutInflater();

            // create the layout
            final View layout = inflater.inflate(LayoutIds.time_slider_layout, null, false);
            final LinearLayout slider = layout.findViewById(ViewIds.sliderContainer);
            final TextView timeStart = layout.findViewById(ViewIds.timeStart);
            final TextView timeEnd = layout.findViewById(ViewIds.timeEnd);

            // first hour
            final int firstHour = TimeFilters.getFirstHour(getActivity());
            // create the range seekbar
            final RangeSeekBar<Integer> rangeSeekBar =
                    new RangeSeekBar<Integer>(firstHour, firstHour + 23, getActivity());
            // set a description
            rangeSeekBar.setContentDescription(context.getString(StringIds.eventsfilters_time_description));

            // notify the listener while the user is still dragging
            rangeSeekBar.setNotifyWhileDragging(true);

            // scroll support
            rangeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    final int action = motionEvent.getAction();
                    // ACTION_DOWN clears the touched flag and stops the parent from intercepting,
                    // so dragging a thumb does not scroll the list. Every event goes to the slider
                    // and is consumed. Filters are posted on ACTION_UP only if the range changed
                    // during the gesture, not on each drag step.
                    if (action == MotionEvent.ACTION_DOWN) {
                        // reset
                        timeSliderTouched = false;
                        // capture all events
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    view.onTouchEvent(motionEvent);
                    if (action == MotionEvent.ACTION_UP && timeSliderTouched) {
                        // notify
                        notifyFiltersChanged();
                    }
                    return true;
                }
            });

            // true if 24 hour clock is used
            final boolean is24Hour = TimeUtils.is24HourFormat(getActivity());
            // set the start
            final int minHour = scheduleFilters.getMinHour();
            // hours before the first hour belong to the next day
            rangeSeekBar.setSelectedMinValue(minHour < firstHour ? minHour + 24 : minHour);
            // same for the end
            final int maxHour = scheduleFilters.getMaxHour();
            // The slider spans firstHour to firstHour + 23, so stored hours before firstHour are
            // shifted up a day, as with the minimum above. With firstHour 6, a stored 2 becomes
            // 26.
            rangeSeekBar.setSelectedMaxValue(maxHour < firstHour ? maxHour + 24 : maxHour);

            // create the listener
            rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeChangeListener<Integer>() {
                @Override
                public void onRangeChanged(Integer minHour, Integer maxHour, boolean intermediate) {
                    final ListView list = getListView();
                    if (list instanceof AzimovListView) {
                        // List scrolling is off while a thumb is mid-drag and comes back on when
                        // the change is final.
                        if (intermediate) {
                            ((AzimovListView) list).setScrollEnabled(false);
                        } else {
                            ((AzimovListView) list).setScrollEnabled(true);
                        }
                    }
                    // local variables so that they don't change later
                    final int minH = minHour;
                    final int maxH = maxHour;

                    // update the filters
                    scheduleFilters.setMaxHour(maxH);
                    // Slider values are stored as given, so hours past 23 (for example 26) reach
                    // the filters. Only the labels reduce them modulo 24.
                    scheduleFilters.setMinHour(minH);

                    // update the labels
                    updateTimeLabels(minH, maxH, is24Hour, timeStart, timeEnd);

                    // now touched
                    timeSliderTouched = true;
                }

            });

            // update
            updateTimeLabels(minHour, maxHour, is24Hour, timeStart, timeEnd);

            // add to the slider
            slider.addView(rangeSeekBar);

            // add the layout
            adapter.addView(layout);

            // add a spacer
            adapter.addView(SectionBuilder.spacer(getActivity(), 5));
        }
    }

    private void addCategorySection(final MergeAdapter adapter) {
        SectionBuilder.HeaderBuilder builder = SectionBuilder.HeaderBuilder
                .withTitle(getActivity(), ConfigLabels.categoryFilterTitle());
        adapter.addView(builder.build());

        // create the category adapter and set it
        categoryAdapter = new CategoryAdapter(
                getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is cast to Integer, so category rows must carry an Integer id.
                        // The event loader depends on the selected categories, so it is restarted
                        // only while the event section is visible, which requires advanced
                        // expanded.
                        Integer categoryId = (Integer) view.getTag();
                        // update the selected category
                        scheduleFilters.setCategory(categoryId, true);
                        // update
                        categoryAdapter.setSelected(categoryId);
                        // notify
                        categoryAdapter.notifyDataSetChanged();
                        // if we can select events
                        if (isEventSectionAvailable(getContext())
                                && advancedExpanded) {
                            // start the loader
                            restartEventLoader();
                        }
                        // notify
                        notifyFiltersChanged();
                    }
                },
                scheduleFilters.getCategories());
        // Loader 0 feeds categoryAdapter, and the section stays empty until its cursor arrives.
        adapter.addAdapter(categoryAdapter);

        // get the loader
        restartLoader(0);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    protected void addProximitySection(final MergeAdapter adapter) {
        // get the spinner section
        final SectionBuilder.HeaderBuilder builder = SectionBuilder.HeaderBuilder
                .withTitleRes(getContext(), StringIds.eventsfilters_proximity);
        adapter.addView(builder.build());

        // build the tab bar
        final TabBar tabBar = new TabBar(getActivity());
        // listen to selection changes
        tabBar.setOnTabSelectedListener(new TabBar.TabSelectedListener() {
            @Override
            public void onTabSelected(View selected, int tabId) {
                // update the proximity
                scheduleFilters.setProximity(tabId);
                // notify
                notifyFiltersChanged();
            }
        });
        for (int distance : ProximityFilters.getDistances()) {
            String text;
            // if ALL
            if (distance == -1) {
                // print all
                text = getActivity().getString(StringIds.all);
            } else if (UnitSettings.usesMiles()) {
                // print in miles
                text = getActivity().getResources().getQuantityString(PluralIds.x_mi,
                        distance,
                        distance);
            } else {
                // print in km
                text = getActivity().getString(StringIds.x_km, distance);
            }
            // add the entry
            tabBar.addTab(distance, text,
                    distance == scheduleFilters.getProximity());
        }
        // add
        adapter.addView(tabBar);
        // divider
        adapter.addView(SectionBuilder.spacer(getActivity(), 5));
    }

    protected void addPriceSection(final MergeAdapter adapter) {
        // get the spinner section
        final SectionBuilder.HeaderBuilder builder = SectionBuilder.HeaderBuilder
                .withTitleRes(getContext(), StringIds.eventsfilters_price);
        adapter.addView(builder.build());

        // build the tab bar
        final TabBar tabBar = new TabBar(getActivity());
        // listen to selection changes
        tabBar.setOnTabSelectedListener(new TabBar.TabSelectedListener() {
            @Override
            public void onTabSelected(View selected, int tabId) {
                // update the price
                scheduleFilters.setPrice(tabId);
                // notify
                notifyFiltersChanged();
            }
        });
        // Each price level is also the tab id, so setPrice receives a value from
        // PriceFilters.getLevels(). The initial selection comes from PriceFilters.getSelected, not
        // from scheduleFilters.
        for (Integer resId : PriceFilters.getLevels()) {
            final String text = PriceFilters.getLabel(getContext(),
                    resId);
            final boolean selected = (resId == PriceFilters.getSelected(getContext()));
            // add the entry
            tabBar.addTab(resId, text, selected);
        }
        // add
        adapter.addView(tabBar);
        // divider
        adapter.addView(SectionBuilder.spacer(getActivity(), 5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(LayoutIds.filters, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstance) {
        super.onViewCreated(root, savedInstance);
        // create the filters
        scheduleFilters = new ScheduleFilters();
        // get a possible page
        final PageModel page = getPage();
        // Filters start empty each time the view is created. A page parameter sets the event id
        // only when MathUtils.parseLong yields a value for it.
        if (page != null) {
            final Long selectedEvent = MathUtils.parseLong(page.getParameter(),
                    null);
            if (selectedEvent != null) {
                scheduleFilters.setEventId(selectedEvent);
            }
        }
    }

    /** Returns whether the current schedule has filters */
    static public boolean hasActiveFilters(Context context) {
        // if any advanced filter
        if (isCategoryFilterEnabled()
                || hasAnySecondaryFilter(context)) {
            // True whenever the configuration enables any filter section. It does not look at what
            // the user has selected.
            return true;
        } else {
            return false;
        }
    }

    /** Updates the category count */
    private void updateCategoryCount(Set<Long> categoryIds) {
        // get the view
        final View view = getView();
        if (view == null) {
            // ignore
            return;
        }
        // get the text view
        final TextView categoryCount = view
                .findViewById(ViewIds.selected_categories_count);
        // if event is selected
        if (isEventSelected()) {
            // compute the number of selected categories
            final int selectedCategoryCount = ViewUtils
                    .intersection(scheduleFilters.getSelectedIds(), categoryIds)
                    .size();
            // Counts how many of the drilled-in event's categories are selected. Event categories
            // {3, 5, 8} with {5, 8, 9} selected give 2. Zero hides the text.
            if (selectedCategoryCount > 0) {
                // show
                categoryCount.setVisibility(View.VISIBLE);
                // update
                categoryCount.setText(
                        getString(StringIds.filters_category_x_selected,
                                selectedCategoryCount));
            } else {
                // hide
                categoryCount.setVisibility(View.GONE);
            }
        } else {
            // hide
            categoryCount.setVisibility(View.GONE);
        }
    }

    /** Returns whether there is any filter that is NOT category */
    static private boolean hasAnySecondaryFilter(Context context) {
        // Decides whether the advanced toggle is shown under the category section.
        return isPriceFilterEnabled()
                || isProximityFilterEnabled()
                || isTimeFilterEnabled()
                || isEventSectionAvailable(context)
                || isFriendsFilterEnabled();
    }

    /** Updates the checkmark */
    private void updateCheckmark(View row, Set<Long> categoryIds) {
        // The row is null when no "All" row was built, which happens whenever no event is drilled
        // in.
        if (row == null) {
            // ignore
            return;
        }

        final View checkmark = row.findViewById(ViewIds.checkmark);
        checkmark.setSelected(scheduleFilters.containsAll(categoryIds));
    }

    /**
     * Updates the time labels
     *
     * @param minHour      min selected hour
     * @param maxHour      max selected hour
     * @param is24Hour     true if the device is using a 24-hour clock
     * @param timeStartTxt start textview
     * @param timeEndTxt   end textview
     */
    private void updateTimeLabels(int minHour,
                                  int maxHour,
                                  boolean is24Hour,
                                  TextView timeStartTxt,
                                  TextView timeEndTxt) {
        // Folds the slider's wrapped hours back into 0 to 23, so 26 becomes 2.
        final int ceilMinHour = minHour % 24;
        final int ceilMaxHour = maxHour % 24;

        // labels
        String labelStart;
        String labelEnd;

        // true if maxHour is the last hour of the day
        boolean endOfDay;
        // true if minHour is the first hour of the day
        boolean startOfDay;

        // get the first hour
        final int firstHour = TimeUtils.getDayStartHour();
        // The last hour of the day is the one before firstHour: with firstHour 6 it is 5, and with
        // 0 it is 23.
        if (firstHour > 0) {
            endOfDay = ceilMaxHour == firstHour - 1;
        } else {
            endOfDay = ceilMaxHour == 23;
        }
        startOfDay = ceilMinHour == firstHour;

        // if full day
        if (startOfDay && endOfDay) {
            labelStart = "";
            labelEnd = Controller.getAppContext().getString(StringIds.all_day);
        } else {
            if (startOfDay) {
                labelStart = Controller.getAppContext().getString(StringIds.early_morning);
            } else {
                labelStart = formatHour(ceilMinHour, ":00", is24Hour);
            }

            if (endOfDay) {
                labelEnd = Controller.getAppContext().getString(StringIds.end_of_day);
            } else {
                labelEnd = formatHour(ceilMaxHour, ":59", is24Hour);
            }
        }

        // Vibrate if value(s) changed
        String timeStartValue = timeStartTxt.getText().toString();
        String timeEndValue = timeEndTxt.getText().toString();
        timeStartTxt.setText(labelStart);
        timeEndTxt.setText(labelEnd);
        if (AppConfig.hasHapticFeedback()
                && (!TextUtils.equals(timeStartValue, labelStart)
                    || !TextUtils.equals(timeEndValue, labelEnd))) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(40);
        }
    }

    /** Returns whether the event section is available */
    static private Boolean isEventSectionAvailable(Context context) {
        return AppConfig.hasEventFilter()
                && !EventQuery.isEmpty(context);
    }

    /**
     * Formats the hour and returns a string to print.
     *
     * @param hourOfDay the actual hour of the day (eg. 13)
     * @param pattern the finishing pattern (eg. :00)
     * @param is24Hour true if the device is using a 24-hour clock
     */
    static private String formatHour(int hourOfDay, String pattern, boolean is24Hour) {
        // The hour is parsed with pattern "H" into a Date and then formatted. Locale.US fixes the
        // AM/PM marker. For example, 13 with ":59" gives "13:59" on a 24-hour clock and "01:59 PM"
        // otherwise. On failure the result is unpadded, for example "7:00".
        try {
            // parse the start hour
            Date d = (new SimpleDateFormat("H", Locale.US)).parse(Integer.toString(hourOfDay));
            // create format
            SimpleDateFormat sdf;
            if (is24Hour) {
                sdf = new SimpleDateFormat("HH" + pattern, Locale.US);
            } else {
                sdf = new SimpleDateFormat("hh" + pattern + " a", Locale.US);
            }
            // format and return
            String formatted = sdf.format(d);
            if (formatted == null) return hourOfDay + pattern;

            return formatted;
        } catch (ParseException pe) {
            // should not happen
            Logger.error("ScheduleFilter_F", "formatHour", pe);
        }
        // fall back
        return hourOfDay + pattern;
    }

    /** Adds the friends section */
    protected void addFriendsSection(final MergeAdapter adapter) {
        // get the spinner section
        final SectionBuilder.HeaderBuilder builder = SectionBuilder.HeaderBuilder
                .withTitle(getActivity(), Localization.get("eventsfilters_friends"));
        adapter.addView(builder.build());
        // build the switch
        final AzimovSwitch friendsSwitch = new AzimovSwitch(getActivity());
        friendsSwitch.setText(Localization.get("eventsfilters_friends_descr"));
        friendsSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        int padding = ViewUtils.dpToPx(10);
        friendsSwitch.setPadding(padding, padding, padding, padding);
        friendsSwitch.setChecked(scheduleFilters.isFriendsOnly());
        // The checked state is set before the listener is attached, so that initial setChecked
        // does not toggle the filter. The listener flips friendsOnly instead of reading checked,
        // so the switch and the filter must stay in step.
        friendsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // toggle the friends filter
                scheduleFilters.toggleFriendsOnly();
                // notify
                notifyFiltersChanged();
            }
        });
        // add
        adapter.addView(friendsSwitch);
        // divider
        adapter.addView(SectionBuilder.spacer(getActivity(), 5));
    }

    /**
     * Loader id 0 creates the category loader. Id 1 creates the event loader, scoped to the
     * selected categories and event. Any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // get context
        final Context context = getContext();
        // create the agenda loader
        switch (id) {
            default:
                return null;
            case 0:
                // categories
                return CategoryQuery.createLoader(context, true);
            case 1:
                // events
                return EventQuery.createLoader(getContext(),
                        scheduleFilters.getCategories(),
                        selectedEventId);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The id follows the same 0/1 numbering as onCreateLoader(int, Bundle). Progress is hidden after either
        // cursor arrives.
        final int id = loader.getId();
        switch (id) {
            case 0:
                categoryAdapter.setCursor(data);
                break;
            case 1:
                eventAdapter.setCursor(data);
                break;
        }

        // loaded
        loaded(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        final int id = loader.getId();
        switch (id) {
            case 0:
                // Adapters exist only once their section has been built, so a reset before that
                // finds null.
                if (categoryAdapter != null) {
                    categoryAdapter.setCursor(null);
                }
                break;
            case 1:
                if (eventAdapter != null) {
                    eventAdapter.setCursor(null);
                }
                break;
        }
    }

    @Override
    protected void onEmptyHook() {
        // nothing special to do
    }
}
