/*
 * Tests the schedule filter page, opened through MainActivity with the filters type, on two
 * categories and four events written into the app database before each test; one event has two
 * child stages. The test class itself subscribes to FilterBus, so every ScheduleFilters the page
 * posts lands in posted, and last returns the newest one. Rows are found by their text: rows asks
 * the list adapter for a fresh view per position, text joins every TextView inside it with a bar,
 * and row matches that joined string exactly. Loaders run off the main thread, so open and click
 * wait until the list is shown and no loader is running. Preferences written with set before open
 * decide which sections the page shows.
 */
package com.selbero.azimov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.selbero.azimov.data.Database;
import com.selbero.azimov.data.PriceFilters;
import com.selbero.azimov.data.TimeFilters;
import com.selbero.azimov.data.events.FilterBus;
import com.selbero.azimov.filters.ScheduleFilters;
import com.selbero.azimov.view.AzimovSwitch;
import com.selbero.azimov.view.RangeSeekBar;
import com.selbero.azimov.view.TabBar;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The schedule filter screen, opened as the app opens it, on rows written here. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFilterTest {
  private final List<ScheduleFilters> posted = new ArrayList<>();
  private ActivityController<MainActivity> controller;

  /**
   * Receives posts only between the register call in open and the unregister call in close.
   */
  @Subscribe
  public void on(ScheduleFilters filters) {
    posted.add(filters);
  }

  @Before
  public void data() {
    insert("categories", 1, "Music");
    insert("categories", 2, "Sports");
    insert("events", 10, 0, 1, "Festival");
    insert("events", 11, 10, 1, "Stage A");
    insert("events", 12, 10, 1, "Stage B");
    insert("events", 20, 0, 2, "Match");
  }

  /**
   * Two values make a category row (id, name), and four make an event row (serial, parent serial,
   * category id, title). In the rows above, the top-level events use parent 0. original_id is e
   * plus the serial, so serial 10 gives e10.
   */
  private static void insert(String table, Object... v) {
    ContentValues row = new ContentValues();
    if (v.length == 2) {
      row.put("id", (Integer) v[0]);
      row.put("name", (String) v[1]);
    } else {
      row.put("serial", (Integer) v[0]);
      row.put("original_id", "e" + v[0]);
      row.put("parent_serial", (Integer) v[1]);
      row.put("category_id", (Integer) v[2]);
      row.put("title", (String) v[3]);
    }
    Database.get().insertOrThrow(table, null, row);
  }

  @After
  public void close() {
    FilterBus.unregister(this);
    // Relies on open having set controller, which every test here does.
    controller.pause().stop().destroy();
  }

  /**
   * Booleans and integers keep their types and anything else is stored as a string; hourLabels
   * passes day_start_hour as a string, so it is stored as one.
   */
  private static void set(String key, Object value) {
    var prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    if (value instanceof Boolean) {
      prefs.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      prefs.putInt(key, (Integer) value);
    } else {
      prefs.putString(key, (String) value);
    }
    prefs.commit();
  }

  private void open(String parameter, String waitFor) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
        .putExtra("type", "filters").putExtra("parameter", parameter);
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    // Registered only after setup, so anything the page posts while it first loads is not
    // collected.
    FilterBus.register(this);
    // The row text is waited on too, because the list can be shown and idle before its adapter
    // holds the expected rows.
    Wait.until(waitFor, () -> idle() && row(waitFor) != null);
  }

  /** The list is shown and no loader is still loading. */
  private boolean idle() {
    Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    return view(android.R.id.list).isShown() && !LoaderManager.getInstance(page).hasRunningLoaders();
  }

  private View view(int id) {
    return controller.get().findViewById(id);
  }

  private static void texts(View v, List<String> out) {
    if (v instanceof TextView) {
      out.add(((TextView) v).getText().toString());
    }
    // The loop condition doubles as the type check, so a plain view skips it; the order is
    // depth-first, with a parent's text before its children's.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      texts(((ViewGroup) v).getChildAt(i), out);
    }
  }

  private static String text(View v) {
    List<String> out = new ArrayList<>();
    texts(v, out);
    // A row holding an empty label and an All day label joins to |All day, which is why some waits
    // begin with a bar.
    return String.join("|", out);
  }

  /** The list's rows as its adapter gives them. */
  private List<View> rows() {
    ListAdapter adapter = ((android.widget.ListView) view(android.R.id.list)).getAdapter();
    List<View> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each view is built fresh with no recycled view or parent, so it reflects the adapter's
      // current data rather than being the view on screen.
      rows.add(adapter.getView(i, null, null));
    }
    return rows;
  }

  private View row(String text) {
    // Needs the whole joined text to match, and gives null when no row does, which tests use to
    // check that a row is gone.
    return rows().stream().filter(v -> text(v).equals(text)).findFirst().orElse(null);
  }

  private <T> T find(Class<T> type, View v) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T found = find(type, ((ViewGroup) v).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private <T> T find(Class<T> type) {
    // Returns the first match in adapter order, searching each row depth-first, or null when no
    // row holds one.
    return rows().stream().map(v -> find(type, v)).filter(v -> v != null).findFirst().orElse(null);
  }

  private void click(String text) {
    row(text).performClick();
    // The click text is used only as the timeout message.
    Wait.until(text, this::idle);
  }

  private boolean checked(String text) {
    return row(text).findViewById(R.id.checkmark).isSelected();
  }

  private ScheduleFilters last() {
    // Throws when nothing has been posted yet.
    return posted.get(posted.size() - 1);
  }

  @Test
  public void categoryTapSelectsOneAndRestartsTheEventList() {
    open(null, "Music");
    // Event rows appear only after Show more opens the further sections.
    click("Show more");
    assertNotNull(row("Festival"));
    click("Music");
    assertTrue(checked("Music"));
    click("Sports");
    // Two taps give two posts; the second leaves only category 2, so Festival, in category 1,
    // drops out and Match stays.
    assertEquals(2, posted.size());
    assertEquals(java.util.Set.of(2), last().getCategories());
    assertTrue(checked("Sports") && !checked("Music"));
    assertNull(row("Festival"));
    assertNotNull(row("Match"));
  }

  @Test
  public void advancedToggleOpensAndClosesTheOtherSections() {
    open(null, "Show more");
    assertNull(row("Time"));
    click("Show more");
    assertNotNull(row("Time"));
    assertNotNull(row("Price"));
    // No social account preference is set, so no row holds a switch.
    assertNull("social account off", find(AzimovSwitch.class));
    click("Show less");
    assertNull(row("Time"));
  }

  @Test
  public void timeSliderPostsHoursWhenTheGestureEnds() {
    set("has_category_filter", false);
    // With the category filter off, the first row waited on is the time row, whose empty label and
    // All day text join to |All day.
    open(null, "|All day");
    RangeSeekBar<?> bar = find(RangeSeekBar.class);
    bar.layout(0, 0, 1000, 24);
    // The bar is laid out 1000 px wide, and the touch x values assume 12 px of padding on each
    // side with 23 hour steps across the remaining 976; hour 6 then sits at 12 + 976 * 6 / 23,
    // about 266.6.
    float six = 12 + 976 * 6 / 23f;
    touch(bar, MotionEvent.ACTION_DOWN, 12);
    touch(bar, MotionEvent.ACTION_MOVE, six);
    // Moving alone posts nothing; the filter is posted once, on ACTION_UP.
    assertTrue(posted.isEmpty());
    touch(bar, MotionEvent.ACTION_UP, six);
    assertEquals(1, posted.size());
    assertEquals(6, last().getMinHour());
    assertEquals(23, last().getMaxHour());
    assertNotNull(row("06:00 AM|End of day"));
  }

  private static void touch(View view, int action, float x) {
    long t = SystemClock.uptimeMillis();
    // Every event is at y 12, the middle of the 24 px tall bar.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 12, 0));
  }

  @Test
  public void screenReaderGetsNoSliderAndKeepsTheStoredHours() {
    AccessibilityManager a11y = (AccessibilityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
    // Turning touch exploration on makes the accessibility manager report an active screen reader.
    shadowOf(a11y).setEnabled(true);
    shadowOf(a11y).setTouchExplorationEnabled(true);
    set("has_category_filter", false);
    set("filter_start_hour", 9);
    set("filter_end_hour", 17);
    open(null, "Price");
    assertNull(row("Time"));
    assertNull(find(RangeSeekBar.class));
    // The stored 9 and 17 are unchanged, since no slider was there to change them.
    assertEquals(9, TimeFilters.getStartHour(controller.get()));
    assertEquals(17, TimeFilters.getEndHour(controller.get()));
  }

  @Test
  public void hourLabels() {
    set("has_category_filter", false);
    open(null, "|All day");
    String[][] cases = { // day start, stored hours, clock, labels
      {"0", "0", "22", "12", "Early morning|10:59 PM"},
      {"6", "13", "29", "24", "13:00|End of day"},
      {"6", "6", "26", "24", "Early morning|02:59"},
      {"6", "6", "29", "12", "|All day"}};
    // For each case the preferences are rewritten and an empty ScheduleFilters is posted on the
    // bus, after which a row must show the joined labels. With a day starting at 6, stored hours
    // 13 and 29 on a 24-hour clock show 13:00 and End of day, while an end of 26 shows as 02:59.
    for (String[] c : cases) {
      set("day_start_hour", c[0]);
      set("filter_start_hour", Integer.valueOf(c[1]));
      set("filter_end_hour", Integer.valueOf(c[2]));
      // The fourth field picks a 24-hour or a 12-hour clock.
      ShadowSettings.set24HourTimeFormat(c[3].equals("24"));
      FilterBus.post(new ScheduleFilters());
      assertNotNull(c[4], row(c[4]));
    }
  }

  @Test
  public void friendsSwitchAndPriceTabsPostTheFilters() {
    set("has_category_filter", false);
    set("social_account_enabled", true);
    open(null, "Friends");
    find(AzimovSwitch.class).performClick();
    assertTrue(last().isFriendsOnly());
    // Child 2 is the third tab; its click posts a second time and stores 2 as the selected price.
    find(TabBar.class).getChildAt(2).performClick();
    assertEquals(2, posted.size());
    assertEquals(2, PriceFilters.getSelected(controller.get()));
    assertTrue(find(TabBar.class).getChildAt(2).isSelected());
  }

  @Test
  public void eventRowsToggleLeavesAndDrillIntoParents() {
    // Opened with parameter 11, which later shows as Stage A already checked.
    open("11", "Show more");
    click("Show more");
    // A parent event has no visible checkmark; tapping it drills into its children instead.
    assertEquals(View.GONE, row("Festival").findViewById(R.id.checkmark).getVisibility());
    assertFalse(checked("Match"));
    click("Match");
    assertTrue(checked("Match"));
    click("Festival");
    assertTrue(view(R.id.back).isShown());
    assertTrue(checked("Stage A") && !checked("Stage B") && !checked("All"));
    click("All");
    // All selects both stages, so the count reads 2 selected; tapping All again clears them, which
    // leaves only Match, serial 20, among the posted ids.
    assertEquals("2 selected", ((TextView) view(R.id.selected_categories_count)).getText().toString());
    assertTrue(checked("Stage B") && checked("All"));
    click("All");
    assertEquals(java.util.Set.of(20L), last().getSelectedIds());
    assertFalse(checked("Stage A"));
    assertFalse(view(R.id.selected_categories_count).isShown());
    view(R.id.back).performClick();
    Wait.until("top level", () -> row("Festival") != null);
    assertFalse(view(R.id.back).isShown());
  }

  @Test
  public void clearShowsWithFiltersOutsideAnEventAndClearsThem() {
    open(null, "Music");
    assertFalse(view(R.id.clear_btn).isShown());
    click("Music");
    assertTrue(view(R.id.clear_btn).isShown());
    click("Show more");
    click("Festival");
    // Inside an event the clear button is hidden even though a category is still selected.
    assertFalse(view(R.id.clear_btn).isShown());
    view(R.id.back).performClick();
    view(R.id.clear_btn).performClick();
    // Clear posts an empty filter set, and the category list reloads with nothing checked.
    assertTrue(last().isEmpty());
    assertFalse(view(R.id.clear_btn).isShown());
    Wait.until("categories", () -> row("Music") != null);
    assertFalse(checked("Music"));
  }
}
