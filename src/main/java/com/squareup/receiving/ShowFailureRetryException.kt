package com.squareup.receiving

/**
 * Throw to trigger [Single.retryWhen].
 */
internal class ShowFailureRetryException(val showFailure: Any) : Exception("Throw to trigger retryWhen.")
