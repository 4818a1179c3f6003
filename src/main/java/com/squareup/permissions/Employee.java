/*
 * Defines an immutable employee record that can be built from a local database row through MAPPER
 * or from a server EmployeesEntity through fromEmployeesEntity. It converts back into an
 * EmployeesEntity or a client Employee proto. It also checks passcodes with PBKDF2, looks up
 * permissions by their string form, and offers static helpers that choose a short display name
 * from first name, last name and token. Equality and hashing depend only on the token.
 */
package com.squareup.permissions;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.encryption.Pbkdf2Generator;
import com.squareup.resources.FixedText;
import com.squareup.resources.PhraseModel;
import com.squareup.resources.TextModel;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.util.Base64;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import shadow.com.squareup.sqldelight.prerelease.RowMapper;

public class Employee
    implements EmployeeModel, EmployeeModel.Get_all_employeesModel {

  public static final EmployeeModel.Factory<Employee> FACTORY =
      new EmployeeModel.Factory<>(null);

  /**
   * The lambda's parameters follow the query's column order. The permissions arrive as one
   * comma-joined string: "a,b" becomes the insertion-ordered set {a, b}, and a null or empty
   * string becomes an empty set.
   */
  public static final RowMapper<Employee> MAPPER = FACTORY.get_all_employeesMapper(
      (token, firstName, lastName, employeeNumber, hashedPasscode, salt, iterations, timecardId,
          clockinTime, active, canAccessRegisterWithPasscode, canTrackTime, isAccountOwner,
          isOwner, roleToken, group_concat_permission) -> {
        Set<String> permissions =
            TextUtils.isEmpty(group_concat_permission) ? Collections.emptySet()
                : new LinkedHashSet<>(Arrays.asList(group_concat_permission.split(",")));

        // The constructor takes the names before the token, so its argument order differs from the
        // lambda's parameter order.
        return new Employee(
            firstName,
            lastName,
            token,
            employeeNumber,
            active,
            canAccessRegisterWithPasscode,
            canTrackTime,
            isAccountOwner,
            isOwner,
            permissions,
            hashedPasscode,
            salt,
            iterations,
            timecardId,
            clockinTime,
            roleToken);
      });

  public final @Nullable String firstName;
  public final @Nullable String lastName;
  public final @Nullable String token;
  final @Nullable String employeeNumber;
  /**
   * Both factories here supply a set: the mapper supplies one, and fromEmployeesEntity copies the
   * entity's list. hasAnyPermission calls contains on it without a null check.
   */
  final @Nullable Set<String> permissions;
  final @Nullable String hashedPasscode;
  final @Nullable String salt;
  /**
   * PBKDF2 iteration count from the passcode credential; null means there is no credential, and
   * hasPasscode then returns false.
   */
  final @Nullable Integer hashIterationCount;
  public final @Nullable String timecardId;
  public final @Nullable String clockinTime;
  final boolean active;
  final boolean canAccessRegisterWithPasscode;
  final boolean canTrackTime;
  final boolean isAccountOwner;
  final boolean isOwner;
  /**
   * Initials based on the first character of the first and last names.
   */
  public final String initials;

  final @Nullable String roleToken;

  private Employee(@Nullable String firstName, @Nullable String lastName, @Nullable String token,
      @Nullable String employeeNumber, boolean active,
      boolean canAccessRegisterWithPasscode, boolean canTrackTime,
      boolean isAccountOwner, boolean isOwner, @Nullable Set<String> permissions,
      @Nullable String hashedPasscode, @Nullable String salt, @Nullable Integer hashIterationCount,
      @Nullable String timecardId, @Nullable String clockinTime, @Nullable String roleToken) {

    this.firstName = firstName;
    this.lastName = lastName;
    this.active = active;
    this.canAccessRegisterWithPasscode = canAccessRegisterWithPasscode;
    this.canTrackTime = canTrackTime;
    this.isAccountOwner = isAccountOwner;
    this.isOwner = isOwner;
    // Computed once from the names; for example "ada" and "lovelace" give "AL".
    this.initials = Employee.getInitials(firstName, lastName);

    this.token = token;
    this.employeeNumber = employeeNumber;
    this.permissions = permissions;
    this.hashedPasscode = hashedPasscode;
    this.salt = salt;
    this.hashIterationCount = hashIterationCount;
    this.timecardId = timecardId;
    this.clockinTime = clockinTime;

    this.roleToken = roleToken;
  }

  /**
   * Returns true if this employee has at least one of the provided permissions.
   */
  public boolean hasAnyPermission(Set<Permission> permissionsToCheck) {
    // The set must be non-empty before the loop runs; a match on any one permission ends the
    // search early.
    Preconditions.nonEmpty(permissionsToCheck, "permissions");

    for (Permission permission : permissionsToCheck) {
      // Employees store their permissions as strings.
      if (permissions.contains(permission.getPermissionString())) {
        return true;
      }
    }

    return false;
  }

  public boolean hasPasscode(String passcodeAttempt) {
    // A missing count, a blank hash or salt, or a blank attempt returns false, so checkPasscode is
    // only reached with every input present.
    if (hashIterationCount == null
        || Strings.isBlank(hashedPasscode)
        || Strings.isBlank(salt)
        || Strings.isBlank(passcodeAttempt)) {
      return false;
    } else {
      return checkPasscode(passcodeAttempt, hashedPasscode, salt, hashIterationCount);
    }
  }

  /**
   * Return a short name for an employee - first name and last initial, or a placeholder name if
   * neither is present.
   */
  public static String getShortDisplayName(Res res, EmployeeInfo employeeInfo) {
    return getShortDisplayName(res, employeeInfo.firstName, employeeInfo.lastName,
        employeeInfo.employeeToken);
  }

  @Nullable public static String getShortName(Res res, @Nullable String firstName,
      @Nullable String lastName) {
    boolean missingFirstName = Strings.isBlank(firstName);
    boolean missingLastName = Strings.isBlank(lastName);
    // With both names present, the result is the employee_short_name phrase with first_name and
    // last_initial filled in, e.g. "Ada" and "Lovelace" give first_name Ada and last_initial L.
    // With one name, that name is returned as is; with neither, the result is null.
    if (!missingFirstName && !missingLastName) {
      return res.phrase(R.string.employee_short_name)
          .put("first_name", firstName)
          .put("last_initial", Character.toString(lastName.charAt(0)))
          .format()
          .toString();
    } else if (!missingFirstName) {
      return firstName;
    } else if (!missingLastName) {
      return lastName;
    } else {
      return null;
    }
  }

  /**
   * Uses the same three-way choice as getShortName but returns an unformatted TextModel instead of
   * a resolved string, so no Res is needed here.
   */
  @Nullable public static TextModel<CharSequence> getShortDisplayNameModel(
      @Nullable String firstName,
      @Nullable String lastName) {
    boolean missingFirstName = Strings.isBlank(firstName);
    boolean missingLastName = Strings.isBlank(lastName);
    if (!missingFirstName && !missingLastName) {
      return new PhraseModel(R.string.employee_short_name)
          .with("first_name", firstName)
          .with("last_initial", Character.toString(lastName.charAt(0)));
    } else if (!missingFirstName) {
      return new FixedText<>(firstName);
    } else if (!missingLastName) {
      return new FixedText<>(lastName);
    } else {
      return null;
    }
  }

  public static String getShortDisplayName(Res res, @Nullable String firstName,
      @Nullable String lastName, @Nullable String employeeToken) {
    // A blank short name falls back on the token: a token without a name yields the unknown label,
    // and no token yields the unassigned label.
    String shortName = getShortName(res, firstName, lastName);
    if (!Strings.isBlank(shortName)) {
      return shortName;
    } else if (employeeToken != null) {
      return getUnknownName(res);
    } else {
      return getUnassignedName(res);
    }
  }

  public static String getUnassignedName(Res res) {
    return res.getString(getUnassignedNameRes());
  }

  public static String getUnknownName(Res res) {
    return res.getString(getUnknownNameRes());
  }

  @StringRes public static int getUnassignedNameRes() {
    return R.string.employee_short_name_unassigned;
  }

  @StringRes public static int getUnknownNameRes() {
    return R.string.employee_short_name_unknown;
  }

  static boolean checkPasscode(String passcodeAttempt, String hashedPasscode, String salt,
      int hashIterationCount) {
    // Derives a 32-byte key from the attempt with the stored salt and iteration count,
    // Base64-encodes it with flags 0 and trims surrounding whitespace, so the result can be
    // string-compared with the stored hash.
    String attemptHashed = Base64.encodeToString(
        Pbkdf2Generator.derive(passcodeAttempt, salt, hashIterationCount, 32), 0 /* flags */)
        .trim();
    return hashedPasscode.equals(attemptHashed);
  }

  static String getInitials(String firstName, String lastName) {
    // Each blank name contributes nothing; for example null and "smith" give "S", and two blank
    // names give an empty string.
    String firstNameInitial = Strings.isBlank(firstName) ? "" : firstName.substring(0, 1);
    String lastNameInitial = Strings.isBlank(lastName) ? "" : lastName.substring(0, 1);
    return (firstNameInitial + lastNameInitial).toUpperCase(Locale.US);
  }

  /** Converts the given entity into an Employee. */
  public static Employee fromEmployeesEntity(EmployeesEntity employeesEntity) {
    Employee employee = new Employee(employeesEntity.first_name,
        employeesEntity.last_name,
        employeesEntity.token,
        employeesEntity.employee_number,
        employeesEntity.active,
        employeesEntity.can_access_register_with_passcode,
        employeesEntity.can_track_time,
        employeesEntity.is_account_owner,
        employeesEntity.is_owner,
        new HashSet<>(employeesEntity.permissions),
        getHashedPasscode(employeesEntity),
        getSalt(employeesEntity),
        getIterations(employeesEntity),
        getTimecardId(employeesEntity),
        getClockinTime(employeesEntity),
        getRoleToken(employeesEntity)
    );

    return employee;
  }

  /**
   * Creates an active Employee whose first and last names are taken from the given search term.
   */
  public static Employee fromSearchTerm(String searchTerm) {
    EmployeesEntity.Builder builder = new EmployeesEntity.Builder().active(true);

    if (!Strings.isBlank(searchTerm)) {
      // The term is split at the first space only: "Mary Ann Lee" gives first name "Mary" and last
      // name "Ann Lee", while "Cher" sets only the first name.
      String[] parts = searchTerm.split(" ", 2);
      if (parts.length == 2) {
        builder.first_name(parts[0]).last_name(parts[1]);
      } else if (parts.length == 1) {
        builder.first_name(parts[0]);
      } else {
        // Should never happen for a non-blank string. This is a sanity check.
        throw new IllegalStateException(
            "Splitting non-blank string '" + searchTerm + "' yielded " + parts.length + " parts");
      }
    }  // else no search term was entered. That's fine.

    // Taking the same conversion path as server entities means this searched-for employee has no
    // token or passcode credential unless populateDefaults supplies one.
    return fromEmployeesEntity(
        builder.build()
            .populateDefaults());
  }

  public com.squareup.protos.client.Employee
  toEmployeeProto() {
    // Carries only the token and the names; permissions, the credential and the timecard are left
    // out.
    return new com.squareup.protos.client.Employee.Builder()
        .employee_token(token())
        .first_name(first_name())
        .last_name(last_name()).build();

  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Employee employee = (Employee) o;
    // Two employees with null tokens are equal, and hashCode gives both 0, which keeps it
    // consistent with equals.
    return Objects.equal(token, employee.token);
  }

  @Override
  public int hashCode() {
    return token == null ? 0 : token.hashCode();
  }

  /**
   * Creates an EmployeesEntity for this employee.
   */
  public EmployeesEntity toEmployeesEntity() {
    // The timecard and credential sub-messages are always attached, even when every field is null.
    // The reverse path reads a missing sub-message as null fields.
    EmployeesEntity.CurrentTimecard currentTimecard = new EmployeesEntity.CurrentTimecard.Builder()
        .id(timecardId)
        .clockin_time(clockinTime)
        .build();

    EmployeesEntity.PasscodeOnlyCredential passcodeOnlyCredential =
        new EmployeesEntity.PasscodeOnlyCredential.Builder()
            .hashed_passcode(hashedPasscode)
            .salt(salt)
            .iterations(hashIterationCount)
            .build();

    EmployeesEntity.Builder builder = new EmployeesEntity.Builder()
        .first_name(firstName)
        .last_name(lastName)
        .token(token)
        .current_timecard(currentTimecard)
        .employee_number(employeeNumber)

        .active(active)
        .can_access_register_with_passcode(canAccessRegisterWithPasscode)
        .can_track_time(canTrackTime)
        .is_account_owner(isAccountOwner)
        .is_owner(isOwner)
        .permissions(new ArrayList<>(permissions))
        .passcode_only_credential(passcodeOnlyCredential);

    // Seed the role tokens with the current role token
    List<String> roleTokens = roleToken == null
        ? Collections.emptyList()
        : Collections.singletonList(roleToken);
    // Only one role token is written, and getRoleToken reads back only the first, so a round trip
    // keeps at most one role.
    builder.employee_role_tokens(roleTokens);

    return builder.build();
  }

  private static @Nullable String getHashedPasscode(EmployeesEntity employeesEntity) {
    return employeesEntity.passcode_only_credential == null ? null
        : employeesEntity.passcode_only_credential.hashed_passcode;
  }

  private static @Nullable String getSalt(EmployeesEntity employeesEntity) {
    return employeesEntity.passcode_only_credential == null ? null
        : employeesEntity.passcode_only_credential.salt;
  }

  private static @Nullable Integer getIterations(EmployeesEntity employeesEntity) {
    return employeesEntity.passcode_only_credential == null ? null
        : employeesEntity.passcode_only_credential.iterations;
  }

  private static @Nullable String getTimecardId(EmployeesEntity employeesEntity) {
    return employeesEntity.current_timecard == null ? null : employeesEntity.current_timecard.id;
  }

  private static @Nullable String getClockinTime(EmployeesEntity employeesEntity) {
    return employeesEntity.current_timecard == null ? null
        : employeesEntity.current_timecard.clockin_time;
  }

  private static @Nullable String getRoleToken(EmployeesEntity employeesEntity) {
    if (employeesEntity.employee_role_tokens != null
        && !employeesEntity.employee_role_tokens.isEmpty()) {
      // Any role tokens after the first are ignored.
      return employeesEntity.employee_role_tokens.get(0);
    }
    return null;
  }

  //<editor-fold desc="EmployeeModel overrides">
  @Override
  public @Nullable String token() {
    return token;
  }

  @Override
  public @Nullable String first_name() {
    return firstName;
  }

  @Override
  public @Nullable String last_name() {
    return lastName;
  }

  @Override
  public @Nullable String employee_number() {
    return employeeNumber;
  }

  @Override
  public @Nullable String hashed_passcode() {
    return hashedPasscode;
  }

  @Override
  public @Nullable String salt() {
    return salt;
  }

  @Override
  public @Nullable Integer iterations() {
    return hashIterationCount;
  }

  @Override
  public @Nullable String timecard_id() {
    return timecardId;
  }

  @Override
  public @Nullable String clockin_time() {
    return clockinTime;
  }

  @Override
  public @Nullable Boolean active() {
    return active;
  }

  @Override
  public @Nullable Boolean can_access_register_with_passcode() {
    return canAccessRegisterWithPasscode;
  }

  @Override
  public @Nullable Boolean can_track_time() {
    return canTrackTime;
  }

  @Override
  public @Nullable Boolean is_account_owner() {
    return isAccountOwner;
  }

  @Override
  public @Nullable Boolean is_owner() {
    return isOwner;
  }

  @Override
  public String role_token() {
    return roleToken;
  }

  @Override
  public String group_concat_permission() {
    // The concatenated permission string is parsed into the permissions set during mapping and is
    // not kept, so this accessor cannot return it.
    throw new UnsupportedOperationException("Use the permissions field instead.");
  }
  //</editor-fold>
}
