package com.squareup.debitcard

import javax.inject.Inject

/**
 * Simple view factory using all the bindings necessary for the LinkDebitCardWorkflow
 */
class RealLinkDebitCardViewFactory
/**
 * Binds the entry, result and app-update dialog layouts. The result and dialog companions act as
 * their factories.
 */
@Inject constructor(
  linkDebitCardEntryFactory: LinkDebitCardEntryLayoutRunner.Factory
) : LinkDebitCardViewFactory(
    LinkDebitCardEntryLayoutRunner.Binding(linkDebitCardEntryFactory),
    LinkDebitCardResultLayoutRunner.Companion,
    LinkDebitCardAppUpdateDialogFactory.Companion
)
