package com.squareup.register.tutorial;

/** A tutorial of the register that may be started in the main activity. */
public interface RegisterTutorial {
}
