// Stands in for the card reader native library's generated struct (com.squareup.cardreader.lcr) of
// the accessible PIN pad's size, border and button radius, which no registry serves; only the fields the tree sets.
package com.squareup.cardreader.lcr;

public class CrsStmAccessibilityPinPadConfig {
  private int x_max;

  public void setX_max(int value) {
    x_max = value;
  }

  public int getX_max() {
    return x_max;
  }

  private int y_max;

  public void setY_max(int value) {
    y_max = value;
  }

  public int getY_max() {
    return y_max;
  }

  private int border_width;

  public void setBorder_width(int value) {
    border_width = value;
  }

  public int getBorder_width() {
    return border_width;
  }

  private int center_button_radius;

  public void setCenter_button_radius(int value) {
    center_button_radius = value;
  }

  public int getCenter_button_radius() {
    return center_button_radius;
  }
}
