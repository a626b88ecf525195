package com.lansavia.oneplus.glass;

/**
 * Told once after WholeHoleView has drawn its new state.
 */
public interface DrawCallback {
  void onDrawn();
}
