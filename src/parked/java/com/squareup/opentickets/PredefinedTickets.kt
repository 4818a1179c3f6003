/*
 * Reads predefined ticket groups and their ticket templates as RxJava Singles, and refreshes one
 * group's available template count by id. Being Scoped, it follows a Mortar scope lifecycle.
 */
package com.squareup.opentickets

import com.squareup.shared.catalog.models.CatalogTicketTemplate
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.util.Objects
import io.reactivex.Single
import shadow.mortar.Scoped

interface PredefinedTickets : Scoped {
  fun getAllTicketGroups(): Single<List<LibraryEntry>>

  fun getAllAvailableTicketTemplates(): Single<List<CatalogTicketTemplate>>

  fun getAvailableTicketTemplatesForGroup(ticketGroupId: String): Single<List<CatalogTicketTemplate>>

  fun updateAvailableTemplateCountForGroup(ticketGroupId: String)

  /**
   * Built the same way as NoOpPredefinedTickets, with the Scoped members delegated as well.
   */
  object NoOp : PredefinedTickets by Objects.allMethodsThrowUnsupportedOperation(PredefinedTickets::class.java)
}
