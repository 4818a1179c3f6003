/*
 * Records the shape of one checkout as an analytics action event. A Builder is created when
 * checkout starts, counts taps and screens, and collects settings as the flow goes. build then
 * turns its start and end times into an elapsed duration and freezes everything into the immutable
 * event. The builder's end time must not precede its start time, or build throws.
 */
package com.squareup.log.fastcheckout;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

import java.util.Calendar;
import java.util.Locale;

public class RealCheckoutInformationEvent extends ActionEvent implements CheckoutInformationEvent {
  final int number_of_taps;
  final int number_of_screens;
  final int number_of_milliseconds;
  final String _payment_token;
  final boolean skip_receipt_screen_enabled;
  final boolean skip_signature_enabled;
  final boolean email_on_file;
  final int local_hour;
  final String tender_type;

  /**
   * Copies the builder's collected fields; the duration and tender name are passed in separately
   * because build derives them rather than storing them on the builder.
   */
  private RealCheckoutInformationEvent(Builder checkoutInformationBuilder, int millis,
      String tenderType) {
    super(RegisterActionName.CHECKOUT_INFORMATION);
    number_of_taps = checkoutInformationBuilder.number_of_taps;
    number_of_screens = checkoutInformationBuilder.number_of_screens;
    _payment_token = checkoutInformationBuilder._payment_token;
    skip_receipt_screen_enabled = checkoutInformationBuilder.skip_receipt_screen_enabled;
    skip_signature_enabled = checkoutInformationBuilder.skip_signature_enabled;
    email_on_file = checkoutInformationBuilder.email_on_file;
    local_hour = checkoutInformationBuilder.local_hour;
    number_of_milliseconds = millis;
    tender_type = tenderType;
  }

  static public class Builder {
      private int number_of_taps;
      private int number_of_screens;
      private String _payment_token;
      private boolean skip_receipt_screen_enabled;
      private boolean skip_signature_enabled;
      private boolean email_on_file;
      private int local_hour;
      private long checkoutStartTime;
      private long checkoutEndTime;

    /**
     * The end time starts equal to the start time, so building without calling setCheckoutEndTime
     * yields a duration of 0. The local hour is read here, when the builder is created, not when
     * the event is built.
     */
    public Builder(long startTime, boolean skipReceiptEnabled, boolean skipSignatureEnabled) {
      checkoutStartTime = startTime;
      checkoutEndTime = startTime;
      number_of_taps = 0;
      number_of_screens = 0;
      skip_receipt_screen_enabled = skipReceiptEnabled;
      skip_signature_enabled = skipSignatureEnabled;
      local_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public void incrementTap() { number_of_taps++; }

    public void incrementScreenCount() { number_of_screens++; }

    public void setEmailOnFile(boolean onFile) {
      email_on_file = onFile;
    }

    public void setPaymentToken(String paymentToken) {
      _payment_token = paymentToken;
    }

    public void setCheckoutEndTime(long endTime) { checkoutEndTime = endTime; }

    public long getCheckoutEndTime() { return checkoutEndTime; }

    /**
     * Equal start and end times count as valid and give a zero duration.
     */
    public boolean isValid() { return checkoutStartTime <= checkoutEndTime; }

    public RealCheckoutInformationEvent build(CheckoutInformationEvent.TenderType tenderType) {
      if (!isValid()) {
        throw new IllegalStateException("Attempt to build invalid event.");
      }
      // Lowercasing with Locale.US keeps the logged name the same whatever the device locale.
      String tenderName = tenderType.simpleName().toLowerCase(Locale.US);
      // For example, a start of 2000 and an end of 5000 give 3000 milliseconds.
      int milliSeconds = (int) (checkoutEndTime - checkoutStartTime);
      return new RealCheckoutInformationEvent(this, milliSeconds, tenderName);
    }
  }
}
