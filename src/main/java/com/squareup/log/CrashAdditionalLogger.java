package com.squareup.log;

/** Adds an app's own details to crash reports; the app component holds a set of them. */
public interface CrashAdditionalLogger {
}
