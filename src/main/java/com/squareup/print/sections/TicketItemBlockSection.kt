package com.squareup.print.sections

/** The items of a kitchen ticket that share one dining option, under its name (or no heading). */
data class TicketItemBlockSection(
  val items: List<TicketItemSection>,
  val diningOptionName: String?
)
