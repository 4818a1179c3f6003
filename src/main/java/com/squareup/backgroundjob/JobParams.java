package com.squareup.backgroundjob;

import com.evernote.android.job.util.support.PersistableBundleCompat;

/** What a background job is run with. */
public interface JobParams {
  PersistableBundleCompat getExtras();
}
