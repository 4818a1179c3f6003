package com.squareup.ui.main;

/**
 * Base of the keys whose scope is a direct child of the main activity's scope.
 */
public abstract class InMainActivityScope extends RegisterTreeKey {
}
