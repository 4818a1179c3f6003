package com.squareup.api;

import java.util.Set;

/** The parameters of an API transaction request, kept by {@link ApiTransactionState}. */
public class ApiTransactionParams {
  final Set<ApiTenderType> tenderTypes;
  final ApiVersion apiVersion;
  /** Receipt screen timeout in milliseconds; 0 means no timeout. */
  final long timeout;
  final boolean allowSplitTender;
  final boolean delayCapture;

  public ApiTransactionParams(Set<ApiTenderType> tenderTypes, ApiVersion apiVersion, long timeout,
      boolean allowSplitTender, boolean delayCapture) {
    this.tenderTypes = tenderTypes;
    this.apiVersion = apiVersion;
    this.timeout = timeout;
    this.allowSplitTender = allowSplitTender;
    this.delayCapture = delayCapture;
  }
}
