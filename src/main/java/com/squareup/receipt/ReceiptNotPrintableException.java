package com.squareup.receipt;

/** A receipt that cannot be printed yet, e.g. its number has not come back from the server. */
public class ReceiptNotPrintableException extends RuntimeException {
  public ReceiptNotPrintableException(String message) {
    super(message);
  }
}
