package com.squareup.gen2;

/**
 * The dialog that turns away a first-generation reader this app no longer takes.
 */
public final class Gen2DenialDialog {
  private Gen2DenialDialog() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
