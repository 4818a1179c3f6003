package com.squareup.container.layer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a screen key shown as a dialog-sized card, made by the given factory. */
@Layer
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DialogCardScreen {
  Class<?> value();
}
