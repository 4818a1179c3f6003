package com.squareup.util;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** The X2 feature tour items already seen. */
@Qualifier
@Retention(RUNTIME)
public @interface X2FeatureTourItemsSeen {
}
