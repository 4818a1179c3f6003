package com.squareup.ui.main;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Qualifies the launcher of the screen shown while an R12's blocking firmware update runs. */
@Qualifier @Retention(RUNTIME)
public @interface R12BlockingUpdateScreen {
}
