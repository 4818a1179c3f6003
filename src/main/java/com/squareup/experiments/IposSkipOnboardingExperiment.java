package com.squareup.experiments;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The IPOS skip-onboarding experiment of the current server (production or staging). */
@Qualifier
@Retention(RUNTIME)
public @interface IposSkipOnboardingExperiment {
}
