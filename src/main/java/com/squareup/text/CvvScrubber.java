package com.squareup.text;

import shadow.com.squareup.Card;

/**
 * Keeps only the digits of a card verification value, at most as many as the card's brand has,
 * and tells the listener when typed input had to be dropped.
 */
public class CvvScrubber implements Scrubber {
  private Card.Brand brand = Card.Brand.UNKNOWN;
  private OnInvalidContentListener onInvalidContentListener;

  public void setBrand(Card.Brand brand) {
    this.brand = brand;
  }

  public void setOnInvalidContentListener(OnInvalidContentListener onInvalidContentListener) {
    this.onInvalidContentListener = onInvalidContentListener;
  }

  @Override public String scrub(String proposed) {
    StringBuilder digits = new StringBuilder();
    boolean dropped = false;
    for (int i = 0; i < proposed.length(); i++) {
      char c = proposed.charAt(i);
      if (Character.isDigit(c) && digits.length() < brand.cvvLength()) {
        digits.append(c);
      } else {
        dropped = true;
      }
    }
    if (dropped && onInvalidContentListener != null) {
      onInvalidContentListener.onInvalidContent();
    }
    return digits.toString();
  }
}
