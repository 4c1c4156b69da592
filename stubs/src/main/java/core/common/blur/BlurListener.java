/*
 * Stand-in for the maker's blur library: tells whether a view's window is covered (blurred) by
 * another window, such as a dialog, as its window focus changes.
 */
package core.common.blur;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

public class BlurListener {

    public interface Callback {
        void onBlurChanged(boolean isBlurred);
    }

    private final View root;
    private final ViewTreeObserver.OnWindowFocusChangeListener listener;

    public BlurListener(View root, Context context, Callback callback) {
        this.root = root;
        listener = hasFocus -> callback.onBlurChanged(!hasFocus);
        root.getViewTreeObserver().addOnWindowFocusChangeListener(listener);
    }

    public void release() {
        root.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
    }
}
