package com.squareup.ui.ticket

/** Told of the open tickets list's syncs; set on a TicketsListScheduler as its callback. */
interface TicketsListSchedulerListener
