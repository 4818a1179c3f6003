package com.squareup.visibilitypresenter;

/** An activity whose start and stop are reported to {@link ActivityVisibilityPresenter}. */
public interface VisibleActivity {
}
