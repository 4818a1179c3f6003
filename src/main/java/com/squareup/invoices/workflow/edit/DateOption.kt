/*
 * Models the choices a date picker can offer and writes them to or reads them from an okio stream.
 * Every option has a title; RelativeDate adds a day count and StaticDate adds a YearMonthDay
 * proto. The reader relies on the writer's field order and chooses the subclass by the class name
 * written first.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.common.time.YearMonthDay
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

sealed class DateOption(val title: String) {
  class RelativeDate(val relativeDays: Long, title: String) : DateOption(title)
  class StaticDate(val date: YearMonthDay, title: String) : DateOption(title)
  class CustomDate(title: String) : DateOption(title)
  class Never(title: String) : DateOption(title)

  companion object {
    // Layout: class name, title, then the type-specific payload.
    fun BufferedSink.writeDateOption(option: DateOption) {
      writeUtf8WithLength(option::class.java.name)
      writeUtf8WithLength(option.title)
      // CustomDate and Never carry only their title, so nothing is written after it for them.
      if (option is RelativeDate) {
        writeLong(option.relativeDays)
      } else if (option is StaticDate) {
        writeProtoWithLength(option.date)
      }
    }

    fun BufferedSource.readDateOption(): DateOption {
      val name = readUtf8WithLength()
      val title = readUtf8WithLength()
      // Names are matched against JVM class names, so renaming or moving a subclass makes earlier
      // written data fall into the error branch.
      return when (name) {
        RelativeDate::class.java.name -> RelativeDate(readLong(), title)
        StaticDate::class.java.name -> {
          StaticDate(readProtoWithLength(ProtoAdapter.get(YearMonthDay::class.java)), title)
        }
        CustomDate::class.java.name -> CustomDate(title)
        Never::class.java.name -> Never(title)
        else -> error("Unable to create a DateOption from this BufferedSource.")
      }
    }
  }
}
