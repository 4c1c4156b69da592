/*
 * Tests the web page screen of MainActivity, opened with the web type and with intent extras
 * passed to start as key/value pairs. Each test starts a backend with one user and stores its
 * address as server_url, so relative page URLs resolve against it. start pauses any earlier
 * activity before building the next one and idles the main looper once, so a test can open several
 * pages in a row. loaded, started and page read the web view's last URL, the next launched intent
 * and the current fragment through the runner's shadows. The web view's chrome and view clients
 * are called directly to mimic progress, link taps and file choosers.
 */
package com.selbero.azimov;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import backend.BackendStandIn;
import com.selbero.azimov.data.Database;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.details.WebViewFragment;
import com.selbero.azimov.details.presenters.ExternalPagePresenter;
import com.selbero.azimov.details.presenters.PresenterManager;
import com.selbero.azimov.services.LoginService;
import core.app.data.DataSyncService;
import core.app.framework.services.ServiceLocator;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private BackendStandIn backend;
  private ActivityController<MainActivity> controller;

  @Before
  public void setUp() throws Exception {
    // One user, signed in by the sign-in test.
    backend = BackendStandIn.start(0, "[{\"username\":\"ann\",\"password\":\"pw\",\"user_id\":7}]");
    set("server_url", backend.url());
  }

  @After
  public void tearDown() {
    backend.stop();
    pause();
  }

  /** Takes the page off the app's bus. */
  private void pause() {
    if (controller != null) {
      controller.pause();
    }
  }

  private void set(String key, Object value) {
    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
    (value instanceof String ? prefs.putString(key, (String) value) : prefs.putBoolean(key, (Boolean) value)).commit();
  }

  private MainActivity start(String... extras) {
    Intent intent = new Intent(app, MainActivity.class).putExtra("type", "web");
    // Extras come in pairs, key then value, so the count must be even.
    for (int i = 0; i < extras.length; i += 2) {
      intent.putExtra(extras[i], extras[i + 1]);
    }
    // The earlier page is paused first, so only one page listens on the bus at a time.
    pause();
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    shadowOf(getMainLooper()).idle();
    return controller.get();
  }

  private WebView web() {
    return controller.get().findViewById(R.id.webview);
  }

  private String loaded() {
    return shadowOf(web()).getLastLoadedUrl();
  }

  private Intent started() {
    return shadowOf(controller.get()).getNextStartedActivity();
  }

  private Fragment page() {
    return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  @Test
  public void showsThePageUrlAndFollowsLoading() {
    start("url", "/news");
    // A relative URL is joined to the server address, and mobile=1 is appended.
    assertEquals(backend.url() + "/news?mobile=1", loaded());
    View bar = controller.get().findViewById(R.id.webview_progress);
    // Progress below 100 shows the bar, and 100 hides it.
    shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 40);
    assertEquals(View.VISIBLE, bar.getVisibility());
    shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
    assertEquals(View.GONE, bar.getVisibility());
  }

  @Test
  public void hidesTheActionBarInLandscapeAndShowsItWhenTheViewGoes() {
    MainActivity activity = start("url", "http://example.com/", "hides_action_bar", "true", "forces_landscape", "true");
    assertFalse(activity.getSupportActionBar().isShowing());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    // Removing the fragment destroys its view, and that is what brings the action bar back.
    activity.getSupportFragmentManager().beginTransaction().remove(page()).commitNow();
    shadowOf(getMainLooper()).idle();
    assertTrue(activity.getSupportActionBar().isShowing());
  }

  @Test
  public void urlOrderFallsBackToTheSettingsThenInlineHtml() {
    start("html", "<p>Hi</p>");
    assertEquals("<p>Hi</p>", shadowOf(web()).getLastLoadDataWithBaseURL().data);
    set("fallback_url", "http://fallback.example/");
    // This start has no html extra, so the fallback_url setting is loaded.
    start();
    assertEquals("http://fallback.example/?mobile=1", loaded());
    set("primary_url", "http://primary.example/");
    // With both settings present, primary_url wins over fallback_url.
    start();
    assertEquals("http://primary.example/?mobile=1", loaded());
  }

  @Test
  public void pdfTwitterAndVideoUrls() {
    set("use_google_docs_viewer", true);
    start("url", "http://example.com/a.pdf");
    // With the viewer setting on, a PDF URL is wrapped in the viewer URL, with the original URL
    // encoded as its url parameter.
    assertTrue(loaded().startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=http%3A%2F%2Fexample.com%2Fa.pdf"));
    start("url", "https://twitter.com/#!/ann");
    // The hash-bang form is rewritten to the mobile site's plain path form.
    assertEquals("http://mobile.twitter.com/ann?mobile=1", loaded());
    start("url", "http://example.com/v.mp4");
    assertEquals(View.VISIBLE, controller.get().findViewById(R.id.videoview).getVisibility());
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
  }

  @Test
  public void externalPageGoesToAnotherAppAndTakesSyncedData() {
    // Because this page opens externally, the activity hands its URL to another app and finishes,
    // while the external presenter stays current.
    MainActivity activity = start("id", "5", "opens_externally", "true", "url", "http://example.com/a",
        "alternate_url", "http://example.com/b");
    // no app here takes the primary URL
    assertEquals("http://example.com/b", started().getDataString());
    assertTrue(activity.isFinishing());
    assertTrue(PresenterManager.current() instanceof ExternalPagePresenter);
    Bundle record = new Bundle();
    record.putString("id", "5");
    record.putString("url", "http://example.com/c");
    // Publishing a synced record with the same id updates the URL of the page.
    ServiceLocator.getInstance().getService(DataSyncService.class).publish(record);
    assertEquals("http://example.com/c", ((WebViewFragment) page()).getPage().getUrl());
  }

  @Test
  public void contentFileIsWrittenWithAppLinksThenLoadedAsIs() throws Exception {
    ContentValues row = new ContentValues();
    row.put("id", 3);
    row.put("name", "three.html");
    row.put("content", "<a href=\"///web?url=x\">x</a>");
    // Row id 3 holds HTML with a link that has no scheme.
    Database.get().insert("content_files", null, row);
    start("content_file_id", "3");
    Wait.until("content file loaded", () -> loaded() != null);
    File file = new File(Uri.parse(loaded()).getPath());
    // the page is loaded from inside the write, so the file is complete only once the sink closes
    Wait.until("content file written", () -> file.length() > 0);
    // The written file has the app's scheme put in front of the triple-slash link.
    assertEquals("<a href=\"azimov:///web?url=x\">x</a>", new String(Files.readAllBytes(file.toPath())));
    // Overwriting shows that a second start reuses the existing file: it is loaded through its URI
    // and its content is left as it is.
    Files.write(file.toPath(), "kept".getBytes());
    start("content_file_id", "3");
    assertEquals(file.toURI().toString(), loaded());
    assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
    // an id without a row loads nothing
    start("content_file_id", "4");
    assertNull(loaded());
  }

  private boolean click(String url) {
    // True means the app handled the link itself instead of letting the web view load it.
    return shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), url);
  }

  @Test
  public void mailLinkOpensEmailAndOtherLinksStayInTheWebView() {
    start("url", "http://example.com/");
    // A mailto link becomes an ACTION_SEND intent, with the subject taken from the query.
    assertTrue(click("mailto:ann@example.com?subject=Hi"));
    Intent mail = started();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // A plain http link is also handled, by loading it with mobile=1 added.
    assertTrue(click("http://example.com/next"));
    assertEquals("http://example.com/next?mobile=1", loaded());
  }

  @Test
  public void linkKinds() {
    start("url", "http://example.com/");
    // Each click starts one activity, and each started call takes the next one from the queue, so
    // clicks and reads must pair up in order.
    click("http://example.com/v.mp4");
    Intent video = started();
    assertEquals("http://example.com/v.mp4", video.getStringExtra("url"));
    assertTrue(video.getBooleanExtra("hides_action_bar", false));
    click("azimov:///web?url=x");
    assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    click("tel:123");
    // For tel and PDF links, the started intent carries the real intent in EXTRA_INTENT.
    assertEquals(Intent.ACTION_DIAL, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    click("https://play.google.com/store/apps/details?id=x");
    // A store link is started as an implicit intent with no component.
    assertNull(started().getComponent());
    click("http://example.com/a.pdf");
    assertEquals("application/pdf", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    // Registers an activity for the maps host, so that link resolves and is started with its URL.
    Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example.com/x"));
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "maps";
    info.activityInfo.name = "Maps";
    info.filter = new IntentFilter(Intent.ACTION_VIEW);
    info.filter.addDataScheme("https");
    info.filter.addDataAuthority("maps.example.com", null);
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(maps, info);
    click("https://maps.example.com/x");
    assertEquals("https://maps.example.com/x", started().getDataString());
  }

  @Test
  public void fileInputAnswersWithThePickedFile() {
    MainActivity activity = start("url", "http://example.com/");
    shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Uri[][] answer = new Uri[1][];
    ValueCallback<Uri[]> callback = value -> answer[0] = value;
    shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), callback, null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // With storage granted, list item 1 goes straight to a picker started for result.
    dialog.getListView().performItemClick(null, 1, 1);
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    // The picked URI comes back through the callback as a one-element array.
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
    assertEquals(Uri.parse("content://media/1"), answer[0][0]);
  }

  @Test
  public void chooserAsksForPermissionsAndCancelAnswersNull() {
    MainActivity activity = start("url", "http://example.com/");
    boolean[] answered = new boolean[1];
    shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), value -> answered[0] = value == null, null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 0 asks for the camera permission first.
    dialog.getListView().performItemClick(null, 0, 0);
    assertEquals(android.Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    // Request code 8 with a denied result (-1) makes the chooser answer null.
    page().onRequestPermissionsResult(8, new String[0], new int[] {-1});
    assertTrue(answered[0]);
    answered[0] = false;
    shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), value -> answered[0] = value == null, null);
    // Cancelling the dialog also answers null; the looper run delivers the cancel.
    ShadowDialog.getLatestDialog().cancel();
    shadowOf(getMainLooper()).idle();
    assertTrue(answered[0]);
  }

  @Test
  public void menuOpensTheUrlInABrowser() {
    MainActivity activity = start("url", "http://example.com/");
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    // The first item opens the current URL, with mobile=1, in a browser.
    assertEquals("View in Browser", menu.getItem(0).getTitle());
    menu.performItemAction(menu.getItem(0), 0);
    assertEquals("http://example.com/?mobile=1", started().getDataString());
    set("show_browser_button", false);
    menu = new MenuBuilder(activity);
    // With show_browser_button off, the rebuilt menu has no items.
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    assertEquals(0, menu.size());
  }

  @Test
  public void pageBehindSignInLoadsAfterSignIn() {
    // Without an account, the page shows a sign-in dialog and loads nothing.
    AppSession.getInstance().setAccount(null);
    start("requires_login", "true", "url", "http://example.com/");
    Dialog signIn = ShadowDialog.getLatestDialog();
    assertTrue(signIn.isShowing());
    assertNull(loaded());
    // No callback is passed, so the wait relies on the page reacting to the sign-in on its own.
    LoginService.getInstance().login(app, "ann", "pw", null);
    Wait.until("page loaded", () -> loaded() != null);
    assertEquals("http://example.com/?mobile=1", loaded());
  }

  @Test
  public void stateSurvivesRecreationAndScrollComesBackAfterReload() {
    start("url", "http://example.com/", "forces_landscape", "true");
    // Goes through a full teardown and rebuild; the page's saved state has to survive it.
    controller.recreate();
    shadowOf(getMainLooper()).idle();
    // the landscape flag came through: landscape is not asked for a second time
    assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());
    MenuBuilder menu = new MenuBuilder(controller.get());
    controller.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    // The browser item still holds the URL after recreation.
    menu.performItemAction(menu.getItem(0), 0);
    assertEquals("http://example.com/?mobile=1", started().getDataString());
    web().scrollTo(0, 300);
    Fragment page = page();
    // Detach drops the view but keeps the fragment, and attach then builds a new web view.
    controller.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
    // the view going resets the orientation
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, controller.get().getRequestedOrientation());
    controller.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();
    // Finishing the reload restores the 300 px scroll saved when the old view went.
    shadowOf(web()).getWebViewClient().onPageFinished(web(), loaded());
    assertEquals(300, web().getScrollY());
  }
}
