package com.squareup.permissions

import io.reactivex.Completable
import io.reactivex.Observable

/** Where the logged-in account's employees are kept on the device. */
interface EmployeesStore {
  /** Emits the whole set now and after every change. */
  fun allEmployees(): Observable<Set<Employee>>

  /** Replaces every stored employee with the given ones. */
  fun update(employees: Set<Employee>): Completable

  /** Stores one employee, replacing the one with the same token. */
  fun update(employee: Employee): Completable

  /** Closes the store's database; the store is not used after. */
  fun close()
}
