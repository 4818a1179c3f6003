/*
 * Maps each cursor row of a SqlBrite query to an Employee and closes the cursor; a null cursor, or
 * two equal rows, throws instead.
 */
@file:JvmName("SqliteEmployeesStoreKt")

package com.squareup.permissions

import kotlin.io.use
import shadow.com.squareup.sqlbrite3.SqlBrite

internal fun SqlBrite.Query.toEmployees(): Set<Employee> {
  return with(requireNotNull(this.run())) {
    use { cursor ->
      sequence {
        while (cursor.moveToNext()) yield(Employee.MAPPER.map(cursor))
      }.fold(mutableSetOf<Employee>()) { acc, employee ->
        if (!acc.add(employee)) throw IllegalStateException("duplicate employee")
        acc
      }.toSet()
    }
  }
}
