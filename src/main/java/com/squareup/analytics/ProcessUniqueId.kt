package com.squareup.analytics

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import java.util.UUID
import javax.inject.Inject

/**
 * A unique ID that is regenerated every time the application launches.
 */
@SingleIn(AppScope::class)
class ProcessUniqueId @Inject constructor() {
  /**
   * Set once per instance; one value is shared for the app scope.
   */
  val uniqueId: String = UUID.randomUUID().toString()
}
