package com.squareup.payment.tender;

import javax.inject.Inject;

/** Makes the protos of the tenders that TenderFactory's builders build. */
public class TenderProtoFactory {
  @Inject public TenderProtoFactory() {
  }
}
