package com.squareup;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks bindings that belong to the main activity, such as its extra activity delegates. */
@Qualifier @Retention(RUNTIME)
public @interface ForMainActivity {
}
