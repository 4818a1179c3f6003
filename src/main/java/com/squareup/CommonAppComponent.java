package com.squareup;

/** The app-scope component parts every app's root component shares. */
public interface CommonAppComponent {
}
