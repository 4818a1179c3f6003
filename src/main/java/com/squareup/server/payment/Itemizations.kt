/*
 * Declares a top-level sentinel quantity, exposed to Java as a static field.
 */
package com.squareup.server.payment

import androidx.annotation.VisibleForTesting

@VisibleForTesting
@JvmField
val UNUSED_QUANTITY = -1
