package com.squareup.papersignature;

/** The paper signature batch calls, whose results come back through a callback. */
public final class PaperSignatureBatchRetryingService {
  /** The result of a paper signature batch call. */
  public interface PaperSignatureCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorTitle, String errorMessage);
  }

  private PaperSignatureBatchRetryingService() {
  }
}
