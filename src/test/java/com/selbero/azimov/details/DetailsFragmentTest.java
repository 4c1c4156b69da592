/*
 * Drives the details screen of record 7 through MainActivity under Robolectric, with the local
 * database filled in setUp and a backend on the network that knows one account. Each test opens
 * the screen with launch or open, then works it through the options menu and its picture dialog,
 * bus events, pager changes and activity results, and checks views, preferences, toasts, dialogs
 * and the requests the backend received. Pictures are blank PNGs of distinct sizes, so the width
 * of the bitmap in the header shows which picture is up. The controller field must hold a live
 * activity when a test ends, since tearDown destroys it before stopping the backend.
 */
package com.selbero.azimov.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import backend.BackendStandIn;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.Wait;
import com.selbero.azimov.data.Database;
import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.details.events.DetailEvents;
import com.selbero.azimov.details.events.ShowDetailsEvent;
import com.selbero.azimov.events.RefreshSectionsEvent;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.view.AlphaSpan;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsFragmentTest {
    /**
     * Started fresh for every test and stopped in tearDown; received(path) lists what it was sent
     * on that path.
     */
    private BackendStandIn backend;
    /**
     * Set by open; tearDown and some tests close the screen through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The app's default preferences, where the server URL, the stored picture URL and tablet_mode
     * are read and written.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // The one account is user 7 with token tok7, so signIn("tok7") is accepted and any other
        // token is refused.
        backend = BackendStandIn.start(0, "[{\"username\":\"ann\",\"user_id\":7,\"sso_token\":\"tok7\"}]");
        prefs.edit().putString("server_url", backend.url()).commit();
        // Each test starts signed out; tests sign in themselves where the picture options or
        // profile updates must apply.
        AppSession.getInstance().setAccount(null);
        // Cleared so that a resume reloads the sections only in the test that sets it.
        DetailsFragment.needsRefresh = false;
        // FileProvider keeps the cache folder of an earlier test's app
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Record 7's two pictures are 20x10 and 40x20, so a header image 20 wide is the record's
        // own picture.
        Database.get().execSQL("INSERT INTO details VALUES (7, 'Ann Lee', ?, ?)", new Object[]{
                Uri.fromFile(image(20, 10, "small.png")), Uri.fromFile(image(40, 20, "big.png"))});
        // header = 1 marks the header section, which gets no tab; its config asks for the big
        // picture blurred.
        section(1, 1, 0, "Head", "{\"blur_picture_big\":\"1\"}");
        // Sections are grouped by page_id, so pages 10 and 20 give two tabs: About first, Sessions
        // second.
        section(11, 0, 10, "About", "{\"text\":\"Speaker\"}");
        section(21, 0, 20, "Sessions", "{\"text\":\"Keynote\"}");
    }

    @After
    public void tearDown() {
        // Needs a live controller, which is why a test that closes the screen opens it again
        // before it ends.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Every section belongs to record 7; header is 1 for the header section and 0 for page
     * sections.
     */
    private static void section(long id, int header, long page, String title, String config) {
        Database.get().execSQL("INSERT INTO details_sections (id, details_id, header, page_id, title, config)"
                + " VALUES (?, 7, ?, ?, ?, ?)", new Object[]{id, header, page, title, config});
    }

    private static File image(int width, int height, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Needed for names with a folder, such as images/profile.jpg used by capture.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void signIn(String token) throws Exception {
        AppSession.getInstance().setAccount(new JSONObject().put("user_id", 7).put("sso_token", token));
    }

    /**
     * Waits for the pager to fill; tests where no page can appear use open instead.
     */
    private void launch(String sectionId) {
        open(sectionId);
        Wait.until("sections", () -> pager().getChildCount() > 0);
    }

    private void open(String sectionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "details").putExtra("id", "7").putExtra("section_id", sectionId);
        // setup() takes the activity through create, start and resume before the test goes on.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.detail_pager_sections);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Fills a fresh menu from the fragment shown in fragment_container and returns the item
     * titles. With choose it runs the first item, which opens the picture dialog when signed in,
     * and idles so that the dialog is up.
     */
    private List<String> menu(boolean choose) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .onCreateOptionsMenu(menu, activity.getMenuInflater());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        if (choose) {
            menu.performItemAction(menu.getItem(0), 0);
            idle();
        }
        return titles;
    }

    /**
     * Clicks the dialog row: 0 picks from the gallery, 1 takes a camera picture, 2 imports and 4
     * removes, as the tests use them.
     */
    private void choose(int item) {
        menu(true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Concatenates the text of every TextView below v, depth first; other views add nothing.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private String page0() {
        return text(pager().getChildAt(0));
    }

    private ImageView headerImage() {
        // The header image is the first child of the second child of detail_header_content.
        return (ImageView) ((ViewGroup) ((ViewGroup) view(R.id.detail_header_content)).getChildAt(1)).getChildAt(0);
    }

    private int headerImageWidth() {
        BitmapDrawable d = (BitmapDrawable) headerImage().getDrawable();
        // 0 when no picture is shown; 20 for the record's picture, 30 for pick.png.
        return d == null ? 0 : d.getBitmap().getWidth();
    }

    private void idle() {
        // Runs main-thread work due within one second, such as posted tasks and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int titleAlpha() {
        // The action bar title carries an AlphaSpan; applying it to a fresh paint reads its alpha
        // as 0 to 255.
        CharSequence title = activity.getSupportActionBar().getTitle();
        assertEquals("Ann Lee", title.toString());
        TextPaint paint = new TextPaint();
        ((Spanned) title).getSpans(0, title.length(), AlphaSpan.class)[0].updateDrawState(paint);
        return paint.getAlpha();
    }

    @Test
    public void showsHeaderAndOneTabAPage() throws Exception {
        signIn("tok7");
        launch(null);
        // Two pages from page ids 10 and 20; the header section adds none.
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Sessions", pager().getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, view(R.id.detail_tabs).getVisibility());
        assertTrue(text(view(R.id.detail_header_content)).contains("Ann Lee"));
        assertTrue(page0().contains("Speaker"));
        // The picture option shows only when the signed-in user is this record's user.
        assertEquals(List.of("Change picture", "Share"), menu(false));
    }

    @Test
    public void onePageHidesTabsAndSectionIdOpensItsPage() {
        // section_id 21 belongs to page 20, the second tab, so the pager opens at index 1.
        launch("21");
        assertEquals(1, pager().getCurrentItem());
        // Signed out, the menu holds only Share.
        assertEquals(List.of("Share"), menu(false));
        controller.pause().stop().destroy();
        Database.get().execSQL("DELETE FROM details_sections WHERE id = 21");
        launch("21");
        // Section 21 is gone, so the id matches no page and the pager stays at the first one; with
        // one page the tabs are hidden.
        assertEquals(0, pager().getCurrentItem());
        assertEquals(View.GONE, view(R.id.detail_tabs).getVisibility());
        Database.get().execSQL("UPDATE details_sections SET config = '{\"text\":\"Changed\"}' WHERE id = 11");
        // The refresh reloads the sections from the database, so the changed config shows at once.
        EventBus.bus.post(new RefreshSectionsEvent());
        assertTrue(page0().contains("Changed"));
        // a record with only its header: the spinner ends once the header shows
        controller.pause().stop().destroy();
        Database.get().execSQL("DELETE FROM details_sections WHERE header = 0");
        // open, not launch: the pager stays empty with only the header section left.
        open(null);
        Wait.until("header", () -> text(view(R.id.detail_header_content)).contains("Ann Lee"));
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            assertFalse(root.getChildAt(i) instanceof ProgressBar);
        }
        // a record without a header section takes a refresh
        controller.pause().stop().destroy();
        Database.get().execSQL("DELETE FROM details_sections");
        open(null);
        // With no section left the screen has no header; the test passes when the refresh raises
        // no error.
        EventBus.bus.post(new RefreshSectionsEvent());
    }

    @Test
    public void scrollingFirstPageMovesAndFadesHeader() {
        // Eighty lines on the first page make it tall enough to scroll by 30.
        section(12, 0, 10, "More", "{\"text\":\"" + "line\\n".repeat(80) + "\"}");
        launch(null);
        idle();
        pager().getChildAt(0).scrollTo(0, 30);
        // The header moves up by exactly the scroll, and its content is partly faded.
        assertEquals(-30, view(R.id.detail_header).getTranslationY(), 0);
        float alpha = view(R.id.detail_header_content).getAlpha();
        assertTrue(alpha > 0.5 && alpha < 1);
    }

    @Test
    public void laterTabCollapsesHeaderFirstBringsItBackAndTabletTitleFollows() {
        // In tablet mode the title in the action bar follows the header: hidden while the header
        // shows, shown once it collapses.
        prefs.edit().putBoolean("tablet_mode", true).commit();
        launch(null);
        idle();
        assertEquals(0, titleAlpha());
        // Moving to a later tab collapses the header and fades its content fully; going back to
        // the first tab restores both.
        pager().setCurrentItem(1);
        idle();
        assertTrue(view(R.id.detail_header).getTranslationY() < -50);
        assertEquals(0, view(R.id.detail_header_content).getAlpha(), 0);
        assertEquals(255, titleAlpha());
        pager().setCurrentItem(0);
        idle();
        assertEquals(0, view(R.id.detail_header).getTranslationY(), 0);
        assertEquals(1, view(R.id.detail_header_content).getAlpha(), 0);
        assertEquals(0, titleAlpha());
    }

    @Test
    public void headerBackgroundIsTheBigPictureBlurred() {
        // The small picture is made unreadable, yet the background still gets a bitmap, from the
        // big picture that the header config asks for.
        Database.get().execSQL("UPDATE details SET picture_url = 'file:///missing.png'");
        launch(null);
        ImageView background = (ImageView) view(R.id.detail_header_background);
        Wait.until("blur", () -> background.getDrawable() instanceof BitmapDrawable);
        // With a picture behind it, the header takes this colour.
        assertEquals(0xB3FFFFFF, ((ColorDrawable) view(R.id.detail_header).getBackground()).getColor());
    }

    @Test
    public void profileUpdateOfThisUserRefreshAndResumeReloadSections() throws Exception {
        List<Object> shown = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(ShowDetailsEvent event) {
                shown.add(event);
            }
        };
        DetailEvents.bus.register(subscriber);
        launch(null);
        DetailEvents.bus.unregister(subscriber);
        // Opening the screen posts exactly one ShowDetailsEvent.
        assertEquals(1, shown.size());
        section(12, 0, 10, "Added", "{}");
        EventBus.bus.post(new LoginService.ProfileUpdatedEvent());
        // Signed out, a profile update reloads nothing; once user 7 is signed in, the same event
        // reloads the sections.
        assertFalse(page0().contains("Added"));
        signIn("tok7");
        EventBus.bus.post(new LoginService.ProfileUpdatedEvent());
        assertTrue(page0().contains("Added"));
        section(13, 0, 10, "Again", "{}");
        Database.get().execSQL("UPDATE details_sections SET title = 'Talks' WHERE id = 21");
        // A refresh reloads the tab titles as well as the page content.
        EventBus.bus.post(new RefreshSectionsEvent());
        assertTrue(page0().contains("Again"));
        assertTrue(text(view(R.id.detail_tabs)).contains("Talks"));
        section(14, 0, 10, "Resumed", "{}");
        DetailsFragment.needsRefresh = true;
        // needsRefresh makes the resume reload the sections.
        controller.pause().resume();
        assertTrue(page0().contains("Resumed"));
    }

    @Test
    public void pickedImageShowsAndIsUploaded() throws Exception {
        signIn("tok7");
        // Granted beforehand so that the gallery pick starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(null);
        section(12, 0, 10, "Added", "{}");
        choose(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(30, 30, "pick.png"))));
        // The upload stores the picture URL for user 7, and the header shows the 30-wide picked
        // image.
        Wait.until("upload", () -> prefs.getString("external_user_picture_url", "").endsWith("/pictures/7"));
        Wait.until("picked image", () -> headerImageWidth() == 30);
        Wait.until("profile update", () -> page0().contains("Added"));
        // the refresh blurs the new picture, and the page opened again shows it
        Wait.until("new picture blurred", () -> !backend.received("/pictures/7").isEmpty());
        controller.pause().stop().destroy();
        // Opened again, the screen reads the stored picture, not record 7's own one.
        launch(null);
        Wait.until("new picture", () -> headerImageWidth() == 30);
    }

    /** Captures a picture taller than wide; the backend takes the upload or refuses the token. */
    private File capture(String token) throws Exception {
        signIn(token);
        launch(null);
        choose(1);
        // the camera is asked alone; once granted, the camera starts and storage is not asked over it
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera permission is requested first; the result then answers for the camera only.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Written where the camera result is read from; the result itself carries no data.
        File shot = image(10, 20, "images/profile.jpg");
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The 10x20 shot is shown turned, 20 wide, and is uploaded once.
        Wait.until("turned picture", () -> headerImageWidth() == 20);
        Wait.until("upload", () -> backend.received("/picture/upload").size() == 1);
        return shot;
    }

    @Test
    public void capturedImageIsTurnedShownAndUploaded() throws Exception {
        File shot = capture("tok7");
        // After a successful upload the captured file is deleted.
        Wait.until("file removed", () -> !shot.exists());
        // the storage request dropped with the camera one is asked on a later gallery pick
        choose(0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void refusedUploadShowsFailureAndKeepsFile() throws Exception {
        // Token other is refused by the backend, so the upload fails.
        File shot = capture("other");
        Wait.until("failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your picture could not be saved.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // A failed upload keeps the captured file.
        assertTrue(shot.exists());
    }

    @Test
    public void importSetsPictureAndClosesOptions() throws Exception {
        signIn("tok7");
        launch(null);
        choose(2);
        Wait.until("import", () -> "Your picture was imported.".equals(ShadowToast.getTextOfLatestToast()));
        // The import request names its source in the body.
        assertTrue(backend.received("/picture/import").get(0).contains("\"facebook\""));
        idle();
        // The options dialog closes once the import is done.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // an import answered after the screen is closed still stores the picture
        prefs.edit().remove("external_user_picture_url").commit();
        choose(2);
        controller.pause().stop().destroy();
        // The answer arrives after the activity is destroyed and is still stored in the
        // preferences.
        Wait.until("import stored", () -> prefs.contains("external_user_picture_url"));
        idle();
        open(null); // for tearDown, which closes the screen
    }

    @Test
    public void removeNeedsInternetThenRemovesPicture() throws Exception {
        signIn("tok7");
        launch(null);
        Wait.until("picture", () -> headerImageWidth() == 20);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the removal stops at a toast and the picture stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        choose(4);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(20, headerImageWidth());
        shadowOf(cm).setActiveNetworkInfo(online);
        choose(4);
        // With the network back, the header image clears at once, before the backend answers.
        assertNull(headerImage().getDrawable());
        Wait.until("removal", () -> "Your picture was removed.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored picture URL becomes an empty string, not removed.
        assertEquals("", prefs.getString("external_user_picture_url", null));
    }
}
