package com.squareup.cardreader.ui.api;

/**
 * What a reader warning or error screen reports. ReaderWarningParameters parcels it by ordinal.
 */
public enum ReaderWarningType {
  GENERIC_ERROR,
  FIRMWARE_UPDATE_ERROR,
  POST_REBOOTING_FWUP_DISCONNECT,
  LIBRARY_LOAD_ERROR,
  FALLBACK_SCHEME,
  DIP_REQUIRED_DURING_FALLBACK_SCREEN,
  PAYMENT_DECLINED,
  PAYMENT_CANCELED,
  R6_LOW_BATTERY,
  R12_LOW_BATTERY,
  R12_BLOCKING_UPDATE
}
