package com.squareup.foregroundservice;

import com.squareup.ActivityListener;

/**
 * Starts the app's queue service in the foreground, which Android allows only while one of the
 * app's activities is resumed; it follows the activities through {@link ActivityListener}.
 */
public interface ForegroundServiceStarter extends ActivityListener.ResumedPausedListener {
}
