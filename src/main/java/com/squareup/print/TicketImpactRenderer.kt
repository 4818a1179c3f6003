package com.squareup.print

import com.squareup.print.payload.TicketPayload
import com.squareup.print.text.ImpactTextBuilder
import com.squareup.print.text.RenderedRows

/** Writes a kitchen ticket as text rows, for impact (text-mode) printers. */
class TicketImpactRenderer(
  private val textBuilder: ImpactTextBuilder
) {
  fun renderText(
    payload: TicketPayload,
    showReprintLabel: Boolean
  ): RenderedRows {
    TicketLines.of(payload, showReprintLabel).forEach { (text, bold) ->
      if (bold) textBuilder.boldLine(text) else textBuilder.line(text)
    }
    return textBuilder.build()
  }
}

/**
 * The lines of a kitchen ticket, with whether each is bold: the void label, the ticket name and
 * station, the reprint label, date and time, employee, covers, receipt numbers, device; then each
 * dining option's name and its items; then the ticket's note.
 */
internal object TicketLines {
  fun of(
    payload: TicketPayload,
    showReprintLabel: Boolean
  ): List<Pair<String, Boolean>> {
    val lines = mutableListOf<Pair<String, Boolean>>()
    payload.voidLabel?.let { lines.add(it to true) }
    lines.add(payload.ticketName.orEmpty() to true)
    payload.printerStation?.let { lines.add(it to false) }
    if (showReprintLabel) payload.reprintLabel?.let { lines.add(it to true) }
    lines.add("${payload.date.orEmpty()} ${payload.time.orEmpty()}" to false)
    listOfNotNull(payload.employeeFirstName, payload.covers, payload.receiptNumbers,
        payload.deviceName).forEach { lines.add(it to false) }
    payload.items.forEach { block ->
      block.diningOptionName?.let { lines.add(it to true) }
      block.items.forEach { item ->
        item.lines(payload.isCompactTicket).forEachIndexed { index, text ->
          lines.add(text to (index == 0))
        }
      }
    }
    payload.note?.takeIf { it.isNotBlank() }?.let { lines.add(it to false) }
    return lines
  }
}
