/*
 * Static helpers for the soft keyboard. One hides it for the focused view; the other watches every
 * layout pass of a root view and reports only the moments when the keyboard changes between shown
 * and hidden.
 */
package com.dordatro.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

  public static void hideSoftKeyboard(Activity activity) {
    // Without a focused view there is no window token to pass, so the call does nothing.
    View focusedView = activity.getCurrentFocus();
    if (focusedView != null) {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
  }

  /**
   * Reports the keyboard as shown while it covers more than a quarter of rootView's height, and
   * as hidden when it no longer does.
   */
  public static void setKeyboardVisibilityChangedListener(final View rootView, final OnKeyboardVisibilityChangedListener listener) {
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      // Starts false, so layout passes with the keyboard hidden report nothing until it has been
      // shown once.
      private boolean isKeyboardShown;

      @Override public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        // Height hidden below the visible frame. For example, a 2000 px screen whose visible
        // bottom is 1200 gives 800, which is more than 500, so the keyboard counts as shown; 400
        // would not.
        boolean isShown = screenHeight - visibleFrame.bottom > screenHeight / 4;
        if (isShown != isKeyboardShown) {
          isKeyboardShown = isShown;
          if (isShown) {
            listener.onKeyboardShown();
          } else {
            listener.onKeyboardHide();
          }
        }
      }
    });
  }

  public interface OnKeyboardVisibilityChangedListener {
    void onKeyboardShown();
    void onKeyboardHide();
  }
}
