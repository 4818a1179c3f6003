package com.squareup.queue;

import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;

import java.lang.reflect.Type;
import java.util.List;

import shadow.com.google.gson.reflect.TypeToken;

/** The JSON types of a legacy payment's adjustments and itemizations, kept as strings in tasks. */
final class Itemize {
  private Itemize() {
    throw new AssertionError();
  }

  static Type adjustmentListType() {
    return new TypeToken<List<AdjustmentMessage>>() {
    }.getType();
  }

  static Type itemizationListType() {
    return new TypeToken<List<ItemizationMessage>>() {
    }.getType();
  }
}
