package com.squareup.orderentry;

/** A screen that shows a charge button, so a card swiped or inserted there can be charged. */
public interface HasChargeButton {
}
