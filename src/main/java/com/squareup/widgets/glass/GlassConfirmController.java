package com.squareup.widgets.glass;

/**
 * Owns the glass confirm (a confirmation drawn over the whole window) of the running activity. One
 * instance serves the app.
 */
public final class GlassConfirmController {
  private static final GlassConfirmController INSTANCE = new GlassConfirmController();

  /** Cancels the showing glass confirm; null when none shows. */
  private Runnable showingGlassCancel;

  private GlassConfirmController() {
  }

  public static GlassConfirmController instance() {
    return INSTANCE;
  }

  /**
   * Cancels and removes the glass confirm that is showing, if any.
   *
   * @return true when one was showing (the back press is used up by it)
   */
  public boolean maybeCancelAndRemoveGlass() {
    Runnable cancel = showingGlassCancel;
    if (cancel == null) {
      return false;
    }
    showingGlassCancel = null;
    cancel.run();
    return true;
  }
}
