package com.squareup.ui.crm.cards;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Where the upload of a file to a customer's profile stands. It is in progress until the upload
 * succeeds or fails; a new subscriber gets the current state at once.
 */
public class ProfileAttachmentsUploadState {
  public enum UploadState {
    IN_PROGRESS,
    SUCCESS,
    FAILURE
  }

  private final BehaviorRelay<UploadState> uploadState =
      BehaviorRelay.createDefault(UploadState.IN_PROGRESS);

  @Inject public ProfileAttachmentsUploadState() {
  }

  public void successfulUpload() {
    uploadState.accept(UploadState.SUCCESS);
  }

  public void failedUpload() {
    uploadState.accept(UploadState.FAILURE);
  }

  public Observable<UploadState> uploadState() {
    return uploadState;
  }
}
