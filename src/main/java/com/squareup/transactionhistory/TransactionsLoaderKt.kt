/*
 * Defines an empty Optional of FailureMessage, the type error() emits.
 */
@file:JvmName("TransactionsLoaderKt")

package com.squareup.transactionhistory

import com.squareup.receiving.FailureMessage
import com.squareup.util.Optional

val NO_ERROR: Optional<FailureMessage> = Optional.empty()
