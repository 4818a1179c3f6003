package com.squareup.settings;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The stored onboarding redirect path (a LocalSetting&lt;String&gt;). */
@Qualifier
@Retention(RUNTIME)
public @interface OnboardRedirect {
}
