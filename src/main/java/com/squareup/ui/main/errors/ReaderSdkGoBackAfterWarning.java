package com.squareup.ui.main.errors;

import com.squareup.api.ApiReaderSettingsController;
import javax.inject.Inject;

/**
 * Reader SDK: leaving a reader warning ends the reader settings request that showed it.
 */
public final class ReaderSdkGoBackAfterWarning implements GoBackAfterWarning {
  private final ApiReaderSettingsController apiReaderSettingsController;

  @Inject public ReaderSdkGoBackAfterWarning(
      ApiReaderSettingsController apiReaderSettingsController) {
    this.apiReaderSettingsController = apiReaderSettingsController;
  }

  @Override public void goBack() {
    apiReaderSettingsController.handleReaderSettingsCanceled();
  }
}
