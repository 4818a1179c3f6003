/*
 * Declares one boolean check over a traversal and an order-entry-leaving flag.
 */
package com.squareup.ui.timecards.api

import shadow.flow.Traversal

interface TimecardsHomeScreenRedirector {
  fun shouldNotRedirectForOpenTicketsHomeScreen(traversal: Traversal, leavingOrderEntryScreen: Boolean): Boolean
}
