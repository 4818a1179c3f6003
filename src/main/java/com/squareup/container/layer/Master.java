package com.squareup.container.layer;

import com.squareup.applet.Applet;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Marks a master screen of a master-detail layout, shown for the given applet. */
@Layer
@Retention(RUNTIME) @Target(TYPE)
public @interface Master {
  Class<? extends Applet> applet();

  /** True for masters that may show with no detail screen beside them. */
  boolean existsWithoutDetail() default false;
}
