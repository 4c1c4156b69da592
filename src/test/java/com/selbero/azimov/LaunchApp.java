/*
 * Launches one activity of the app under the test runner, configured from system properties, and
 * reports what it shows. The launch method sets the device qualifiers and then picks the intent.
 * That is the manifest's launcher intent when app.activity is absent, and otherwise an ACTION_MAIN
 * intent for the named class; app.action, app.data and every app.extra.* property are then applied
 * on top. It builds and sets up the activity and runs the main looper for the wait time. It then
 * hands the root view to Screens for the text dump and the PNG, and prints everything in one go at
 * the end.
 */
package com.selbero.azimov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Starts the app" for a person: not part of the suite (no Test in its name).
 *
 * <pre>
 * mvn -q test -Dtest=LaunchApp [-Dapp.activity=.MainActivity] [-Dapp.action=...] [-Dapp.data=URI]
 *     [-Dapp.extra.KEY=VALUE ...] [-Dapp.qualifiers=w360dp-h640dp-xhdpi] [-Dapp.waitMs=1000]
 *     [-Dapp.screenshot=target/screenshots/launch.png]
 * </pre>
 *
 * Launches the activity (default: the manifest's launcher activity), runs the main looper for
 * app.waitMs, prints the visible text of the window (and of a dialog on top) and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    // Set before the activity is built, so the activity starts with this configuration.
    RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
    Application app = RuntimeEnvironment.getApplication();

    Intent intent;
    String activity = System.getProperty("app.activity");
    if (activity == null) {
      intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      if (intent == null) {
        throw new IllegalStateException("no launcher activity in the manifest; give -Dapp.activity");
      }
    } else {
      // A leading dot is resolved against the application's package: with package p, .MainActivity
      // becomes p.MainActivity; any other value is taken as a full class name.
      String name = activity.startsWith(".") ? app.getPackageName() + activity : activity;
      intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
    }
    // An explicit action replaces the action of either intent but leaves the component alone, so
    // the same class is still built below.
    if (System.getProperty("app.action") != null) {
      intent.setAction(System.getProperty("app.action"));
    }
    if (System.getProperty("app.data") != null) {
      intent.setData(Uri.parse(System.getProperty("app.data")));
    }
    // Each property named app.extra.KEY becomes a string extra KEY, so -Dapp.extra.id=5 adds extra
    // id with the value "5"; values are always strings.
    for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
      String key = e.getKey().toString();
      if (key.startsWith("app.extra.")) {
        intent.putExtra(key.substring("app.extra.".length()), e.getValue().toString());
      }
    }

    // Both branches above set a component, so getComponent is not null here; the cast is unchecked
    // and checks nothing at runtime.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity shown = Robolectric.buildActivity(type, intent).setup().get();

    // The loop idles the looper at least once and then every 10 ms until app.waitMs has passed, so
    // work posted from other threads during the wait also runs; the default 1000 ms gives about a
    // hundred passes.
    long until = System.currentTimeMillis() + Long.getLong("app.waitMs", 1000L);
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    } while (System.currentTimeMillis() < until);
    // One last idle after the deadline runs anything posted during the final sleep.
    shadowOf(Looper.getMainLooper()).idle();

    View root = shown.getWindow().getDecorView().getRootView();
    StringBuilder out = new StringBuilder();
    out.append("=== ").append(intent).append('\n');
    out.append("=== ").append(type.getName()).append(" title: ").append(shown.getTitle()).append('\n');
    out.append(Screens.visibleText(root));
    // Only the most recent dialog is reported, and only while it is still showing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      out.append("=== dialog on top:\n");
      out.append(Screens.visibleText(dialog.getWindow().getDecorView()));
    }
    File png = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
    // Nothing has been printed yet, so a root that was never laid out makes capture throw and
    // leaves no partial output.
    Screens.capture(root, png);
    out.append("=== screenshot: ").append(png.getAbsolutePath()).append('\n');
    System.out.print(out);
  }
}
