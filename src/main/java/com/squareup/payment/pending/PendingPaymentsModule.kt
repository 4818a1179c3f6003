/*
 * Adds the pending payments notification source to a Dagger multibound set of notification
 * sources, but only when the Notification Center feature is enabled.
 */
package com.squareup.payment.pending

import com.squareup.notificationcenterdata.NotificationsSource
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.NOTIFICATION_CENTER
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

/**
 * Module for providing objects related to pending payments and their interaction with Notification Center.
 */
@Module
object PendingPaymentsModule {

  @Provides @ElementsIntoSet @JvmStatic @PublishedApi
  internal fun providePendingPaymentsNotificationsSource(
    pendingPaymentsNotificationsSource: PendingPaymentsNotificationsSource,
    features: Features
  ): Set<NotificationsSource> {
    // ElementsIntoSet merges the returned set into the multibinding, so returning an empty set
    // simply contributes no source.
    return when {
      features.isEnabled(NOTIFICATION_CENTER) -> setOf(pendingPaymentsNotificationsSource)
      else -> emptySet()
    }
  }
}
