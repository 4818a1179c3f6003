package com.squareup.ui.crm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.inject.Qualifier;

/** Qualifies the flag that says whether a map app on the device can open its links. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MapAppAvailable {
}
