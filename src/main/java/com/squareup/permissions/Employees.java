/*
 * A single-per-login, read-mostly view over EmployeesStore. Every query starts from
 * store.allEmployees() and narrows the emitted sets with predicates through filterEmployeesBy,
 * first to active employees, then to passcode users, permission holders or owners. Methods
 * returning Maybe take only the first emitted set and search that snapshot. Methods returning
 * Observable map every set the store emits. Writes go back through store.update, either as a whole
 * set or as one rebuilt employee.
 */
package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.server.account.protos.EmployeesEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

@SingleIn(LoggedInScope.class)
public class Employees {

  private final EmployeesStore store;

  @Inject
  public Employees(EmployeesStore store) {
    this.store = store;
  }

  public Observable<Set<Employee>> allEmployees() {
    return store.allEmployees();
  }

  public Observable<Set<Employee>> activeEmployees() {
    return store.allEmployees().map(filterEmployeesBy(employee -> employee.active));
  }

  public Observable<Set<Employee>> activePasscodeEmployees() {
    return activeEmployees().map(filterEmployeesBy(employee -> employee.canAccessRegisterWithPasscode));
  }

  public Observable<Set<Employee>> activeEmployeesWithAnyPermission(final Set<Permission> allowedPermissions) {
    return activeEmployees().map(filterEmployeesBy(employee -> employee.hasAnyPermission(allowedPermissions)));
  }

  /**
   * A null token short-circuits to an empty Maybe without subscribing to the store. Otherwise the
   * first snapshot is scanned linearly, and the first employee with an equal token wins.
   */
  public Maybe<Employee> maybeOneEmployeeByToken(@Nullable String employeeToken) {
    if (employeeToken == null) return Maybe.empty();
    return store.allEmployees().firstElement().flatMap(employees -> {
      for (Employee employee : employees) {
        if (employeeToken.equals(employee.token)) {
          return Maybe.just(employee);
        }
      }
      return Maybe.empty();
    });
  }

  public Completable updateStore(Set<Employee> employees) {
    return store.update(employees);
  }

  /**
   * Sets {@code employee#timecardId} to passed {@code timecardId}.
   */
  public Completable setTimecardId(Employee employee, String timecardId, String clockinTime) {
    // The new timecard id and clock-in time are combined into a CurrentTimecard. The employee is
    // then round-tripped through its EmployeesEntity form with only current_timecard swapped, so
    // all other fields carry over, and the rebuilt employee is written to the store.
    EmployeesEntity.CurrentTimecard timecardEntity = new EmployeesEntity.CurrentTimecard.Builder()
        .id(timecardId).clockin_time(clockinTime).build();
    Employee updated = Employee.fromEmployeesEntity(
        employee.toEmployeesEntity().newBuilder().current_timecard(timecardEntity).build());
    return store.update(updated);
  }

  public Maybe<Set<Employee>> getActiveOwnerEmployees() {
    // The result is a Maybe of a set. If the store emits, the Maybe succeeds even with an empty
    // set when no active owner exists. It is empty only if the stream completes without emitting.
    return activeEmployees()
        .firstElement()
        .map(filterEmployeesBy(employee -> employee.is_owner() && employee.active));
  }

  public Maybe<Employee> getAccountOwnerEmployee() {
    // Returns the first active account owner in the set's iteration order, or an empty Maybe when
    // none is found in the first snapshot.
    return activeEmployees().firstElement().flatMap(employees -> {
      for (Employee employee : employees) {
        if (employee.is_account_owner() && employee.active) {
          return Maybe.just(employee);
        }
      }
      return Maybe.empty();
    });
  }

  /**
   * A LinkedHashSet keeps the input's iteration order among the kept employees. The result is
   * wrapped as unmodifiable, so subscribers cannot alter the set handed to other subscribers.
   */
  private Function<Set<Employee>, Set<Employee>> filterEmployeesBy(final Predicate<Employee> predicate) {
    return employees -> {
      Set<Employee> activeEmployees = new LinkedHashSet<>();
      for (Employee employee : employees) {
        if (predicate.test(employee)) {
          activeEmployees.add(employee);
        }
      }
      return Collections.unmodifiableSet(activeEmployees);
    };
  }
}
