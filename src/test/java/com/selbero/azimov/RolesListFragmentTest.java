/*
 * Tests the roles list page of MainActivity against a local backend that knows two users: one with
 * two roles and one with none. Each test signs in through open, which starts the backend with that
 * user list and points the server_url preference at it. open then waits for the login callback and
 * only after that builds the activity with the roles type. Requests complete off the main thread,
 * so assertions go through Wait.until, which keeps running the main looper until the list, the
 * empty view or the badge appears. The backend is stopped after every test.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendStandIn;
import com.selbero.azimov.badges.BadgeFragment;
import com.selbero.azimov.services.LoginService;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RolesListFragmentTest {
  /**
   * Written with single quotes to keep it readable; open turns them into double quotes to make
   * JSON. The second user has no roles and no name, which drives the empty-view test.
   */
  private static final String USERS = "[{'username':'ann','password':'pw','user_id':7,'name':'Ann Lee',"
      + "'roles':[{'name':'Speaker'},{'name':'Moderator'}]},{'username':'bob','password':'pw','user_id':8}]";
  private BackendStandIn backend;

  @After
  public void stop() {
    backend.stop();
  }

  private ActivityController<MainActivity> open(String user) throws Exception {
    backend = BackendStandIn.start(0, USERS.replace('\'', '"'));
    Application app = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", backend.url()).commit();
    AtomicReference<Boolean> done = new AtomicReference<>();
    // The callback stores the outcome, and a null reference means no answer yet, so the wait below
    // passes on success or failure alike.
    LoginService.getInstance().login(app, user, "pw", done::set);
    Wait.until("sign-in", () -> done.get() != null);
    Intent intent = new Intent(app, MainActivity.class).putExtra("type", "roles");
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  private static String row(RecyclerView list, int i) {
    // Only rows the layout manager has laid out can be read; each row is expected to be a bare
    // TextView.
    return ((TextView) list.getLayoutManager().findViewByPosition(i)).getText().toString();
  }

  @Test
  public void listsTheRolesAndKeepsThemWhenTheRequestFails() throws Exception {
    ActivityController<MainActivity> controller = open("ann");
    RecyclerView list = controller.get().findViewById(R.id.rv_roles);
    // The two roles of the first user give exactly two children once loaded.
    Wait.until("roles", () -> list.getLayoutManager().getChildCount() == 2);
    assertEquals("Speaker", row(list, 0));
    assertEquals("Moderator", row(list, 1));

    // With the backend gone, pause and resume make the page ask again; the failing request is
    // logged under the fragment's tag, and the rows already shown must stay.
    backend.stop();
    controller.pause().resume();
    Wait.until("error logged", () -> !ShadowLog.getLogsForTag("RolesList_Fragment").isEmpty());
    assertEquals("Moderator", row(list, 1));
    assertEquals(View.VISIBLE, list.getVisibility());
  }

  @Test
  public void noRolesShowsTheEmptyView() throws Exception {
    MainActivity activity = open("bob").get();
    TextView empty = activity.findViewById(R.id.ev_empty);
    Wait.until("empty view", () -> empty.getVisibility() == View.VISIBLE);
    assertEquals("No items", empty.getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.rv_roles).getVisibility());
  }

  @Test
  public void badgeItemOpensTheBadge() throws Exception {
    MainActivity activity = open("ann").get();
    // The options menu is built by hand into a MenuBuilder so the badge item can be checked before
    // it is clicked.
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    assertNotNull(menu.findItem(R.id.menu_item_link_badge));
    shadowOf(activity).clickMenuItem(R.id.menu_item_link_badge);
    Wait.until("badge", () -> activity.findViewById(R.id.badge_name) != null);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BadgeFragment);
    assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.badge_name)).getText().toString());
    // The badge shows the signed-in user's name and the user_id 7 from the user list.
    assertEquals("User ID 7", ((TextView) activity.findViewById(R.id.badge_user_id)).getText().toString());
  }
}
