/*
 * Polls a condition for up to ten seconds, running the main looper before each check so results
 * posted from background threads get delivered, and sleeps 5 ms between tries.
 */
package com.selbero.azimov;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (work on real background threads). */
public final class Wait {
  private Wait() {}

  public static void until(String what, BooleanSupplier condition) {
    // 10_000_000_000 ns is 10 s; nanoTime does not jump when the wall clock changes.
    long deadline = System.nanoTime() + 10_000_000_000L;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.nanoTime() > deadline) {
        throw new AssertionError("timed out waiting for " + what);
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        // Restores the interrupt flag before failing.
        Thread.currentThread().interrupt();
        throw new AssertionError(e);
      }
    }
  }
}
