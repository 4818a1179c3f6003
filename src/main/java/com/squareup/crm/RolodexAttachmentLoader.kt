/*
 * Base type for loaders of a contact's attachments, built on an AbstractLoader over String and
 * Attachment that runs on the main scheduler and thread enforcer.
 */
package com.squareup.crm

import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.datafetch.AbstractLoader
import com.squareup.protos.client.rolodex.Attachment
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import io.reactivex.Scheduler
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention.RUNTIME

abstract class RolodexAttachmentLoader(
  connectivityMonitor: ConnectivityMonitor,
  @Main mainScheduler: Scheduler,
  @Main threadEnforcer: ThreadEnforcer
) : AbstractLoader<String, Attachment>(
    connectivityMonitor, mainScheduler, threadEnforcer) {
  /**
   * Implementations take the contact token here and decide how it drives loading.
   */
  abstract fun setContactToken(value: String)

  /**
   * Dagger scope that RolodexLoaders binds this loader under, giving one shared instance per
   * scoped component.
   */
  @Scope
  @Retention(RUNTIME)
  annotation class SharedScope
}
