// Stands in for the card reader native library's generated struct (com.squareup.cardreader.lcr) of
// a PIN pad button's id and place on the screen, which no registry serves; only the fields the tree sets.
package com.squareup.cardreader.lcr;

public class CrsStmPinPadButtonInfo {
  private int button_id;

  public void setButton_id(int value) {
    button_id = value;
  }

  public int getButton_id() {
    return button_id;
  }

  private short x_start;

  public void setX_start(short value) {
    x_start = value;
  }

  public short getX_start() {
    return x_start;
  }

  private short y_start;

  public void setY_start(short value) {
    y_start = value;
  }

  public short getY_start() {
    return y_start;
  }

  private short x_size;

  public void setX_size(short value) {
    x_size = value;
  }

  public short getX_size() {
    return x_size;
  }

  private short y_size;

  public void setY_size(short value) {
    y_size = value;
  }

  public short getY_size() {
    return y_size;
  }
}
