package com.squareup.text;

/** Told when a scrubber rejects what was typed. */
public interface OnInvalidContentListener {
  void onInvalidContent();
}
