/*
 * Records a payment taken outside the app. The builder supplies a type from the account's list of
 * other tender types and a free-text note. getMethod carries the type into the bills proto and
 * attaches the note, and the type's own name serves as the short message.
 */
package com.squareup.payment.tender;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.Tender;
import com.squareup.server.account.protos.OtherTenderType;

/** A tender of one of the account's other tender types (a check, a third party card...). */
public class OtherTender extends BaseLocalTender {
  private final OtherTenderType type;
  private final String note;

  OtherTender(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.note = builder.note;
  }

  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder()
        .other_tender(new com.squareup.protos.client.bills.OtherTender.Builder()
            .other_tender_type(
                com.squareup.protos.client.bills.OtherTender.OtherTenderType.fromValue(
                    type.tender_type))
            .tender_note(note)
            .build())
        .build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.OTHER;
  }

  /** The name the account gives this tender type. */
  @Override public String getShortTenderMessage() {
    return type.tender_name;
  }

  public static class Builder extends BaseLocalTender.Builder {
    /**
     * Must be set before build, because getMethod and getShortTenderMessage both read its fields.
     */
    private OtherTenderType type;
    private String note;

    Builder(TenderFactory tenderFactory) {
      super(tenderFactory, null);
    }

    public Builder setType(OtherTenderType type) {
      this.type = type;
      return this;
    }

    public Builder setNote(String note) {
      this.note = note;
      return this;
    }

    @Override public OtherTender build() {
      return new OtherTender(this);
    }
  }
}
