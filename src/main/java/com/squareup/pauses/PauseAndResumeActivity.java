package com.squareup.pauses;

import shadow.mortar.bundler.BundleService;

/** An activity whose pauses and resumes are reported to a {@link PauseAndResumePresenter}. */
public interface PauseAndResumeActivity {
  BundleService getBundleService();
}
