package com.squareup.register.tutorial;

/** Tutorial callbacks from the item select screen. */
public interface ItemSelectScreenTutorialRunner {
  void setCreatingCustomAmount(boolean creatingCustomAmount);
}
