package com.example.player.spherical;

import android.view.MotionEvent;

/** Listens for single tap events. */
public interface SingleTapListener {
  /**
   * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp
   */
  boolean onSingleTapUp(MotionEvent e);
}
