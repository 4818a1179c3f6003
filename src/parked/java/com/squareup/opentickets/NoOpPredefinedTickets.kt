/*
 * Implements PredefinedTickets by delegating every member to the object from
 * Objects.allMethodsThrowUnsupportedOperation.
 */
package com.squareup.opentickets

import com.squareup.util.Objects

object NoOpPredefinedTickets : PredefinedTickets by Objects.allMethodsThrowUnsupportedOperation(PredefinedTickets::class.java)
