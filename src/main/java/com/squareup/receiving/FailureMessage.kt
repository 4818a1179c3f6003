package com.squareup.receiving

import com.squareup.protos.client.Status

/** Title and body of a failure, and whether the failed request may be retried. */
data class FailureMessage(
  val title: String,
  val body: String,
  val retryable: Boolean
) {
  /** Used to build a FailureMessage when only some parts are necessary. */
  data class Parts(
    var title: String?,
    var body: String?
  ) {
    constructor() : this(null, null)

    constructor(status: Status) : this(status.localized_title, status.localized_description)

    /**
     * Mutates this instance and returns it so calls chain; null leaves that part to the default.
     */
    fun withTitle(title: String?): Parts {
      this.title = title
      return this
    }

    fun withBody(body: String?): Parts {
      this.body = body
      return this
    }
  }
}
