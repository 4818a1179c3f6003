package com.squareup.activity;

/** Where a history loader stands: nothing asked yet, a page on its way, loaded, or failed. */
public enum LoaderState {
  NEW, LOADING, LOADED, FAILED
}
