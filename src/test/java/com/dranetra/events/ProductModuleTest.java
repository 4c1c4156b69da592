/*
 * Robolectric tests for how the app picks its login service, sync service and sync handler from
 * preference flags, and for the sign-in and sync flows against a local test backend. Before each
 * test the backend starts with two users, server_url points at it, the signed-in account is
 * cleared, and the database gets two events, a session field for the first, event favourites for
 * both and a registration for each. Asynchronous calls report a Boolean into results, and
 * Wait.until polls until an answer or a database condition appears.
 */
package com.dranetra.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Wait;
import com.selbero.azimov.data.Database;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.services.Sync;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductModuleTest {
    /**
     * Two accounts with password pw: ann has external user id and key, bob only SSO fields.
     */
    private static final String USERS = "[{\"username\":\"ann\",\"password\":\"pw\",\"user_id\":7,"
            + "\"sso_id\":\"sso7\",\"sso_token\":\"tok7\",\"external_user_id\":\"x7\",\"user_key\":\"k7\"},"
            + "{\"username\":\"bob\",\"password\":\"pw\",\"user_id\":8,\"sso_id\":\"sso8\",\"sso_token\":\"tok8\"}]";
    private BackendStandIn backend;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0, USERS);
        // Clears the account so no test starts signed in.
        AppSession.getInstance().setAccount(null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", backend.url()).commit();
        SQLiteDatabase db = Database.get();
        // Only event 1 gets a session_id (S1) below; event 2 has none, which the registration and
        // favourite assertions rely on.
        db.execSQL("INSERT INTO events (serial, original_id, type_short, details_display_type) VALUES (1, 'E1', 'ses', 'full'), (2, 'E2', 'ses', 'full')");
        db.execSQL("INSERT INTO event_fields VALUES (1, 'session_id', 'S1')");
        db.execSQL("INSERT INTO favorites (object_id, type, timestamp, value) VALUES ('E1', 'event', 5, 'true'), ('E2', 'event', 6, 'true')");
        db.execSQL("INSERT INTO registrations (event_serial) VALUES (1), (2)");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes the three flags the Controller reads when choosing services; commit writes at once,
     * so the choice that follows sees them.
     */
    private static void settings(boolean storedCredentials, boolean externalUser, boolean favorites) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uses_stored_credentials", storedCredentials)
                .putBoolean("external_user_enabled", externalUser)
                .putBoolean("favorites_enabled", favorites).commit();
    }

    private static long count(String sql) {
        return Database.get().compileStatement(sql).simpleQueryForLong();
    }

    private void signIn(String username, String password) {
        // results::add collects the callback's Boolean, and Wait.until blocks until one arrives.
        LoginService.getInstance().login(RuntimeEnvironment.getApplication(), username, password, results::add);
        Wait.until("sign-in", () -> !results.isEmpty());
    }

    @Test
    public void chosenServicesFollowTheSettings() {
        Controller controller = Controller.getInstance();
        settings(true, true, true);
        // Stored credentials pick StoredCredentialAuth and RegistrationApi; with external user and
        // favourites both on, the handler is ScheduleSyncHandler.
        assertEquals("StoredCredentialAuth", controller.createLoginService().getClass().getSimpleName());
        assertEquals("RegistrationApi", controller.createSyncService().getClass().getSimpleName());
        assertEquals("ScheduleSyncHandler", controller.createSyncHandler().getClass().getSimpleName());
        settings(false, true, false);
        // External user alone gives ExternalUserSync; favourites alone give FavoriteSyncApi, and
        // neither gives the plain SyncHandler.
        assertEquals("DefaultLoginService", controller.createLoginService().getClass().getSimpleName());
        assertEquals("ExternalUserSync", controller.createSyncHandler().getClass().getSimpleName());
        settings(false, false, true);
        // Without stored credentials the sync service is the plain SyncService.
        assertEquals("SyncService", controller.createSyncService().getClass().getSimpleName());
        assertEquals("FavoriteSyncApi", controller.createSyncHandler().getClass().getSimpleName());
        settings(false, false, false);
        assertEquals("SyncHandler", controller.createSyncHandler().getClass().getSimpleName());
    }

    @Test
    public void startSignsInWithStoredCredentialsThenSendsRegistrationsAndFavourites() throws Exception {
        settings(true, true, true);
        // Stored credentials for ann, so start() can sign in without a login call.
        Sync.preferences().put("external_username", "ann");
        Sync.preferences().put("external_password", "pw");
        // A venue favourite sharing E2's id, to show that type keeps it apart from the event
        // favourite E2.
        Database.get().execSQL("INSERT INTO favorites (object_id, type, timestamp, value) VALUES ('E2', 'venue', 7, 'true')");
        Controller.getInstance().start();
        // Two favourites end up synced: E1 as an event and E2 as a venue.
        Wait.until("favourites sync", () -> count("SELECT COUNT(*) FROM favorites WHERE synced = 1") == 2);

        // ann's external user id and key reach /external_user.
        JSONObject external = new JSONObject(backend.received("/external_user").get(0));
        assertEquals("x7", external.getString("external_user_id"));
        assertEquals("k7", external.getString("user_key"));
        JSONObject registration = new JSONObject(backend.received("/registrations").get(0));
        assertEquals(1, backend.received("/registrations").size());
        // Only event 1's registration is sent, its original id joined with its session id; event
        // 2, lacking a session id, stays not done.
        assertEquals("E1:::S1", registration.getJSONObject("event_info").getString("original_id"));
        assertEquals(0, count("SELECT COUNT(*) FROM registrations WHERE done = 0 AND event_serial = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM registrations WHERE done = 0 AND event_serial = 2"));
        // the event favourite without a session id is left out and stays unsynced; the venue of its id is sent
        JSONObject favourites = new JSONObject(backend.received("/favorites").get(0));
        // The favourites request carries ann's SSO token and two items.
        assertEquals("tok7", favourites.getString("sso_token"));
        assertEquals(2, favourites.getJSONArray("data").length());
        assertEquals(1, count("SELECT COUNT(*) FROM favorites WHERE synced = 0 AND object_id = 'E2' AND type = 'event'"));
        // An event favourite is sent as session id then event id with type e, the reverse order of
        // the registration's E1:::S1.
        assertEquals("S1:::E1", favourites.getJSONArray("data").getJSONObject(0).getString("object_id"));
        assertEquals("e", favourites.getJSONArray("data").getJSONObject(0).getString("type"));
    }

    @Test
    public void favouriteSyncApiBuildsItsOwnRequest() {
        settings(false, false, true);
        Database.get().execSQL("INSERT INTO favorites (object_id, type, timestamp, value) VALUES ('V1', 'venue', 7, 'true')");
        signIn("bob", "pw");
        // Drops the sign-in answer so results holds only the sync outcome.
        results.clear();
        Controller.getInstance().createSyncHandler().performSync(results::add);
        Wait.until("sync", () -> !results.isEmpty());
        assertTrue(results.get(0));
        assertTrue(backend.received("/favorites").get(0).contains("\"S1:::E1\""));
        // V1 is sent with type v; afterwards only E2's event favourite stays unsynced.
        assertTrue(backend.received("/favorites").get(0).contains("{\"object_id\":\"V1\",\"type\":\"v\""));
        assertEquals(1, count("SELECT COUNT(*) FROM favorites WHERE synced = 0"));
    }

    @Test
    public void refusedExternalUserStopsTheScheduleSyncButNotTheExternalUserSync() {
        // bob has no external_user_id or user_key in the backend data.
        signIn("bob", "pw");
        settings(false, true, true);
        results.clear();
        Controller.getInstance().createSyncHandler().performSync(results::add);
        Wait.until("schedule sync", () -> !results.isEmpty());
        // The schedule sync reports failure and sends no favourites after the refusal.
        assertFalse(results.get(0));
        assertTrue(backend.received("/favorites").isEmpty());

        settings(false, true, false);
        results.clear();
        Controller.getInstance().createSyncHandler().performSync(results::add);
        Wait.until("external user sync", () -> !results.isEmpty());
        assertTrue(results.get(0));
        // Two external user requests in all, one per run; this handler reports success despite the
        // same refusal.
        assertEquals(2, backend.received("/external_user").size());
    }

    @Test
    public void storedCredentialSignIn() {
        settings(true, false, false);
        LoginService auth = Controller.getInstance().createLoginService();
        results.clear();
        // With no stored credentials it returns false and reports false at once, so no wait is
        // needed.
        assertFalse(auth.tryAutoLogin(results::add, true));
        assertEquals(Boolean.FALSE, results.get(0));

        results.clear();
        auth.login(RuntimeEnvironment.getApplication(), "ann", "wrong", results::add);
        Wait.until("refused sign-in", () -> !results.isEmpty());
        assertFalse(results.get(0));
        assertFalse(auth.isLoggedIn());
        // A refused sign-in stores no password.
        assertFalse(Sync.preferences().contains("external_password"));

        results.clear();
        auth.login(RuntimeEnvironment.getApplication(), "ann", "pw", results::add);
        Wait.until("sign-in", () -> !results.isEmpty());
        // A successful sign-in stores both username and password under the external_ keys.
        assertEquals("pw", Sync.preferences().getString("external_password", null));
        assertEquals("ann", Sync.preferences().getString("external_username", null));
        // Clears the account so the next auto sign-in must rely on the stored pair.
        AppSession.getInstance().setAccount(null);
        results.clear();
        // With stored credentials it returns true and signs in asynchronously as ann, user 7.
        assertTrue(auth.tryAutoLogin(results::add, false));
        Wait.until("auto sign-in", () -> !results.isEmpty());
        assertEquals(7, auth.getCurrentUserId());
    }
}
