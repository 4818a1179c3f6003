package com.squareup.receipt;

/** A receipt that cannot be printed yet (its receipt number has not arrived). */
class ReceiptNotPrintableException extends RuntimeException {
  ReceiptNotPrintableException(String message) {
    super(message);
  }
}
