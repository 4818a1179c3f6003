package com.squareup.backgroundjob;

import com.evernote.android.job.JobCreator;

/** Makes the background jobs of its tags. */
public interface BackgroundJobCreator extends JobCreator {
}
