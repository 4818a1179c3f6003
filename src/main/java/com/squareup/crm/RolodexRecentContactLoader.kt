package com.squareup.crm

import com.squareup.datafetch.Rx1AbstractLoader
import com.squareup.protos.client.rolodex.Contact
import com.squareup.util.Optional
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention.RUNTIME
import rx.Observable
import shadow.mortar.Scoped

/**
 * Uses RxJava 1 Observable, unlike the io.reactivex loaders beside it.
 */
@Deprecated("Use ChooseCustomerFlow")
interface RolodexRecentContactLoader : Scoped {
  /** Emits copy of recent contacts list. */
  fun contacts(): Observable<List<Contact>>

  /** Emits current progress, or empty if idle. */
  fun progress(): Observable<Optional<Rx1AbstractLoader.Progress<RolodexContactLoader.Input>>>

  /** True if the user is directed to this screen after having just saved their first contact. */
  var firstContactJustSaved: Boolean

  /** Adds a contact at most recent position in contacts list. */
  fun addContact(contact: Contact)

  /** Removes a contact by token. */
  fun removeContact(contactToken: String)

  /**
   * Bound under this scope in RolodexLoaders, so one loader and its recent list are shared per
   * component.
   */
  @Scope
  @Retention(RUNTIME)
  annotation class SharedScope
}
