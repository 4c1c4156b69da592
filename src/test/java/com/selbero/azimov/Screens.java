/*
 * Test helpers that turn a laid-out view tree into a PNG or into indented text. capture draws the
 * root into an ARGB bitmap of the view's size and writes it as a file, distinctColours samples
 * such a bitmap, and visibleText walks the tree through dump.
 */
package com.selbero.azimov;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/** Screenshots and a text dump of a view tree. */
final class Screens {
  private Screens() {}

  static Bitmap capture(View root, File png) throws IOException {
    int w = root.getWidth();
    int h = root.getHeight();
    // A zero size means no layout pass ran, and createBitmap rejects a zero size, so this fails
    // first with the size in the message.
    if (w == 0 || h == 0) {
      throw new IllegalStateException("root view not laid out: " + w + "x" + h);
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // Creates any missing folders; the absolute form gives a parent even for a bare file name.
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return bitmap;
  }

  static int distinctColours(Bitmap bitmap) {
    Set<Integer> colours = new HashSet<>();
    // Samples every fourth pixel in both directions, one in sixteen: a 360x640 bitmap gives 90x160
    // = 14400 samples.
    for (int y = 0; y < bitmap.getHeight(); y += 4) {
      for (int x = 0; x < bitmap.getWidth(); x += 4) {
        colours.add(bitmap.getPixel(x, y));
      }
    }
    return colours.size();
  }

  /** The visible text of a view tree, one line per TextView, indented by depth. */
  static String visibleText(View view) {
    StringBuilder out = new StringBuilder();
    dump(view, 0, out);
    return out.toString();
  }

  private static void dump(View view, int depth, StringBuilder out) {
    // only what is on screen: visible, and not scrolled or paged away
    if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) {
        // Indents by two spaces per level, with the root's own text at depth 0.
        out.append("  ".repeat(depth)).append(text).append('\n');
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        // A hidden parent returns early above, so none of its children are listed.
        dump(group.getChildAt(i), depth + 1, out);
      }
    }
  }
}
