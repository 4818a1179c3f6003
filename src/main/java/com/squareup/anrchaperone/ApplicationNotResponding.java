package com.squareup.anrchaperone;

/** Reported when the chaperone finds the main thread blocked. */
public class ApplicationNotResponding extends RuntimeException {
}
