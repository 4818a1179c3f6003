/*
 * A value object built only through forCapture, which passes its five arguments straight to the
 * private constructor. The fields are public and final, so a capture reads them directly.
 */
package com.squareup.server.payment;

import java.util.List;

/** The itemizations, adjustments and note a capture sends for its authorization. */
public class ItemizationsMessage {
  public final String authorization_id;
  public final List<AdjustmentMessage> adjustments;
  public final List<ItemizationMessage> itemizations;
  public final String receipt_note;
  public final List<ItemModel> items;

  /**
   * Private so that forCapture stays the one way to build it. The lists are kept as the references
   * given, so later changes the caller makes to them show through.
   */
  private ItemizationsMessage(String authorizationId, List<AdjustmentMessage> adjustments,
      List<ItemizationMessage> itemizations, String receiptNote, List<ItemModel> items) {
    this.authorization_id = authorizationId;
    this.adjustments = adjustments;
    this.itemizations = itemizations;
    this.receipt_note = receiptNote;
    this.items = items;
  }

  public static ItemizationsMessage forCapture(String authorizationId,
      List<AdjustmentMessage> adjustments, List<ItemizationMessage> itemizations,
      String receiptNote, List<ItemModel> items) {
    return new ItemizationsMessage(authorizationId, adjustments, itemizations, receiptNote, items);
  }
}
