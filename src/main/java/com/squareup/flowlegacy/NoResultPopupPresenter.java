package com.squareup.flowlegacy;

import shadow.com.squareup.mortar.PopupPresenter;

/** A popup presenter for popups that give back no result: dismissing one needs no handling. */
public class NoResultPopupPresenter<D> extends PopupPresenter<D, Void> {
  @Override protected void onPopupResult(Void result) {
  }
}
