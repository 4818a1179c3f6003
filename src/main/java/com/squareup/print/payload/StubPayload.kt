/*
 * Factory.fromOrder formats the order's timestamp into date and time strings and looks up the
 * first name of the employee whose token is on the order. The payload then prints the same content
 * either as a bitmap or as text rows, with the ticket name in bold first. Both renderers draw
 * their lines from lines(), so the two outputs keep the same content in the same order.
 */
package com.squareup.print.payload

import android.graphics.Bitmap
import com.squareup.permissions.EmployeeManagement
import com.squareup.print.PrintableOrder
import com.squareup.print.PrintablePayload
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.text.ImpactTextBuilder
import com.squareup.print.text.RenderedRows
import javax.inject.Inject

/**
 * A ticket stub: the slip that goes with an order to show it was sent, naming the ticket, when it
 * was ordered and who took it.
 */
data class StubPayload(
  val ticketName: String,
  val date: String,
  val time: String,
  val employeeFirstName: String?
) : PrintablePayload() {
  /**
   * The date and time share one line, and listOfNotNull drops a missing employee name, so the stub
   * has one or two lines under the ticket name.
   */
  private fun lines() = listOfNotNull("$date $time", employeeFirstName)

  override fun renderBitmap(
    bitmapBuilder: ThermalBitmapBuilder,
    forPrinting: Boolean
  ): Bitmap {
    bitmapBuilder.boldText(ticketName)
    lines().forEach { bitmapBuilder.text(it) }
    // render() is called only after every line has been added to the builder.
    return bitmapBuilder.render()
  }

  override fun renderText(
    textBuilder: ImpactTextBuilder,
    includeDefaultSpacing: Boolean
  ): RenderedRows {
    textBuilder.boldLine(ticketName)
    lines().forEach { textBuilder.line(it) }
    return textBuilder.build()
  }

  /**
   * Reports this print job's type to analytics as "stub".
   */
  override fun getAnalyticsPrintJobType(): String = "stub"

  class Factory @Inject constructor(
    private val formatter: ReceiptFormatter,
    private val employeeManagement: EmployeeManagement
  ) {
    /**
     * An unknown token gives a null employee through the safe call, so firstName is null and that
     * line is left off the stub.
     */
    fun fromOrder(
      order: PrintableOrder,
      ticketName: String
    ): StubPayload = StubPayload(
        ticketName,
        formatter.getDateDetailString(order.timestamp),
        formatter.getTimeDetailStringWithSeconds(order.timestamp),
        employeeManagement.getEmployeeByToken(order.employeeToken)?.firstName
    )
  }
}
