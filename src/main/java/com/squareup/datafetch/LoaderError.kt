package com.squareup.datafetch

sealed class LoaderError {
    /**
     * An exception that occurred when trying to load data.
     */
    data class ThrowableError(val throwable: Throwable) : LoaderError()

    /**
     * Carries no throwable, unlike ThrowableError; one shared instance.
     */
    object ShowFailureError : LoaderError()
}
