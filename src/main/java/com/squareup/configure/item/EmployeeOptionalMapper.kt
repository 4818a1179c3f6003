/*
 * Serves as an RxJava mapping function that wraps each emitted Employee in a present Optional.
 */
package com.squareup.configure.item

import com.squareup.protos.client.Employee
import com.squareup.util.Optional
import io.reactivex.functions.Function

internal object EmployeeOptionalMapper : Function<Employee, Optional<Employee>> {
  override fun apply(employee: Employee): Optional<Employee> {
    return Optional.of(employee)
  }
}
