/*
 * Dagger qualifier annotation that separates one binding from others of the same type.
 */
package com.squareup.settings;

import javax.inject.Qualifier;

@Qualifier public @interface FirstInvoiceTutorialViewed {
}
