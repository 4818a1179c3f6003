/*
 * Tracks which passcode employee is logged in and pushes every change through a relay, so
 * subscribers always receive the latest value as an Optional that is empty while nobody is logged
 * in. A login goes through setCurrentEmployee or setCurrentEmployeeGuest. A logout goes through
 * clearCurrentEmployee, which moves the departing employee into lastEmployee. isRepeatedLogin then
 * compares the next login against that saved employee.
 */
package com.squareup.permissions;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.util.Optional;

import io.reactivex.Observable;

/**
 * Holds the passcode employee who is currently logged in, and the one logged in before.
 */
class CurrentPasscodeEmployeeState {

  /**
   * The guest is checked by reference, not by equals, so only this instance counts as the guest;
   * an Employee built elsewhere with the same fields does not.
   */
  public static final Employee GUEST_EMPLOYEE = Employee.fromEmployeesEntity(new EmployeesEntity.Builder()
      .active(true)
      .can_access_register_with_passcode(true)
      .can_track_time(false)
      .is_account_owner(false)
      .is_owner(false).build());

  /**
   * Starts empty so that a subscriber arriving before any login immediately sees "nobody logged
   * in".
   */
  private final BehaviorRelay<Optional<Employee>> currentEmployeeRelay =
      BehaviorRelay.createDefault(Optional.empty());
  /**
   * The current passcode employee.
   */
  private Employee currentEmployee;
  /**
   * The previous employee to log in, can be the guest.
   */
  private Employee lastEmployee;

  protected CurrentPasscodeEmployeeState() {
  }

  public Observable<Optional<Employee>> currentEmployee() {
    return currentEmployeeRelay;
  }

  public boolean isCurrentEmployeeGuest() {
    return currentEmployee == GUEST_EMPLOYEE;
  }

  public Employee getCurrentEmployee() {
    return currentEmployee;
  }

  public void setCurrentEmployee(Employee currentEmployee) {
    // A real employee may replace the guest without a logout in between, but any other logged-in
    // employee must first be cleared with clearCurrentEmployee.
    if (this.currentEmployee != null && this.currentEmployee != GUEST_EMPLOYEE) {
      throw new IllegalStateException("Cannot login: another employee is currently logged in.");
    }
    this.currentEmployee = currentEmployee;
    currentEmployeeRelay.accept(Optional.ofNullable(this.currentEmployee));
  }

  public void refreshCurrentEmployee() {
    currentEmployeeRelay.accept(Optional.ofNullable(currentEmployee));
  }

  public void setCurrentEmployeeGuest() {
    // Stricter than setCurrentEmployee: the guest login is refused while anyone, including the
    // guest itself, is logged in.
    if (currentEmployee != null) {
      throw new IllegalStateException("Cannot login: another employee is currently logged in.");
    }
    currentEmployee = GUEST_EMPLOYEE;
    currentEmployeeRelay.accept(Optional.ofNullable(currentEmployee));
  }

  /**
   * Whether the logged in employee is the one that was just logged out.
   */
  public boolean isRepeatedLogin() {
    if (currentEmployee == null) {
      throw new IllegalStateException("No employee currently logged in, unable to compare.");
    } else if (isCurrentEmployeeGuest()) {
      return lastEmployee == GUEST_EMPLOYEE;
    } else {
      // The token comparison makes a guest last login count as different, because its token is
      // null and equals(null) is false.
      return lastEmployee != null && currentEmployee.token.equals(lastEmployee.token);
    }
  }

  public void clearCurrentEmployee() {
    // Saving the departing employee before nulling it is what lets isRepeatedLogin compare the
    // next login with this one.
    this.lastEmployee = currentEmployee;
    this.currentEmployee = null;
    currentEmployeeRelay.accept(Optional.empty());
  }

  public void clearLastEmployee() {
    this.lastEmployee = null;
  }
}
