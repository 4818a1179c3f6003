/*
 * Schema and SQL plumbing for employees_table in SQLDelight prerelease form. CREATE_TABLE and the
 * column constants define the table. Mapper and Get_all_employeesMapper turn Cursor rows into
 * objects through a caller-supplied creator, and InsertEmployee writes or replaces one row.
 * Factory holds the Creator and builds get_all_employees, which joins in
 * employee_permissions_table so each employee comes back as one row with its permissions
 * concatenated. Booleans travel as INTEGER 1/0 and SQL NULL maps to Java null in both directions.
 * The column order in CREATE_TABLE, the INSERT, the SELECT, the Creator parameters and the
 * mappers' cursor indexes must all stay in step.
 */
package com.squareup.permissions;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

import shadow.com.squareup.sqldelight.prerelease.RowMapper;
import shadow.com.squareup.sqldelight.prerelease.SqlDelightQuery;
import shadow.com.squareup.sqldelight.prerelease.SqlDelightStatement;
import shadow.com.squareup.sqldelight.prerelease.internal.TableSet;

public interface EmployeeModel {
  @Deprecated
  String TABLE_NAME = "employees_table";

  @Deprecated
  String TOKEN = "token";
  @Deprecated
  String FIRST_NAME = "first_name";
  @Deprecated
  String LAST_NAME = "last_name";
  @Deprecated
  String EMPLOYEE_NUMBER = "employee_number";
  @Deprecated
  String HASHED_PASSCODE = "hashed_passcode";
  @Deprecated
  String SALT = "salt";
  @Deprecated
  String ITERATIONS = "iterations";
  @Deprecated
  String TIMECARD_ID = "timecard_id";
  @Deprecated
  String CLOCKIN_TIME = "clockin_time";
  @Deprecated
  String ACTIVE = "active";
  @Deprecated
  String CAN_ACCESS_REGISTER_WITH_PASSCODE = "can_access_register_with_passcode";
  @Deprecated
  String CAN_TRACK_TIME = "can_track_time";
  @Deprecated
  String IS_ACCOUNT_OWNER = "is_account_owner";
  @Deprecated
  String IS_OWNER = "is_owner";
  @Deprecated
  String ROLE_TOKEN = "role_token";

  String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  token TEXT PRIMARY KEY,\n"
      + "  first_name TEXT,\n"
      + "  last_name TEXT,\n"
      + "  employee_number TEXT,\n"
      + "  hashed_passcode TEXT,\n"
      + "  salt TEXT,\n"
      + "  iterations INTEGER,\n"
      + "  timecard_id TEXT,\n"
      + "  clockin_time TEXT,\n"
      + "  active INTEGER,\n"
      + "  can_access_register_with_passcode INTEGER,\n"
      + "  can_track_time INTEGER,\n"
      + "  is_account_owner INTEGER,\n"
      + "  is_owner INTEGER,\n"
      + "  role_token TEXT\n"
      + ")";

  @Nullable String token();

  @Nullable String first_name();

  @Nullable String last_name();

  @Nullable String employee_number();

  @Nullable String hashed_passcode();

  @Nullable String salt();

  @Nullable Integer iterations();

  @Nullable String timecard_id();

  @Nullable String clockin_time();

  @Nullable Boolean active();

  @Nullable Boolean can_access_register_with_passcode();

  @Nullable Boolean can_track_time();

  @Nullable Boolean is_account_owner();

  @Nullable Boolean is_owner();

  @Nullable String role_token();

  /**
   * Implementations receive one argument per column, in table order, and build the caller's
   * concrete row type. Mapper passes values positionally, so reordering these parameters silently
   * swaps fields.
   */
  interface Creator<T extends EmployeeModel> {
    T create(
        @Nullable String token,
        @Nullable String first_name,
        @Nullable String last_name,
        @Nullable String employee_number,
        @Nullable String hashed_passcode,
        @Nullable String salt,
        @Nullable Integer iterations,
        @Nullable String timecard_id,
        @Nullable String clockin_time,
        @Nullable Boolean active,
        @Nullable Boolean can_access_register_with_passcode,
        @Nullable Boolean can_track_time,
        @Nullable Boolean is_account_owner,
        @Nullable Boolean is_owner,
        @Nullable String role_token);
  }

  /**
   * Columns are read by index, not by name. The cursor must therefore list the fifteen columns
   * exactly in CREATE_TABLE order, for example a SELECT of all columns of this table.
   */
  final class Mapper<T extends EmployeeModel> implements RowMapper<T> {
    private final Factory<T> employeeModelFactory;

    public Mapper(@NonNull Factory<T> employeeModelFactory) {
      this.employeeModelFactory = employeeModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // Each column is tested with isNull before it is read. This keeps a SQL NULL as a Java null
      // instead of leaving the result to whatever the typed getter returns for NULL.
      return employeeModelFactory.creator.create(
          cursor.isNull(0) ? null : cursor.getString(0),
          cursor.isNull(1) ? null : cursor.getString(1),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getInt(6),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getInt(9) == 1,
          cursor.isNull(10) ? null : cursor.getInt(10) == 1,
          cursor.isNull(11) ? null : cursor.getInt(11) == 1,
          cursor.isNull(12) ? null : cursor.getInt(12) == 1,
          cursor.isNull(13) ? null : cursor.getInt(13) == 1,
          cursor.isNull(14) ? null : cursor.getString(14));
    }
  }

  /**
   * INSERT OR REPLACE makes the token primary key the upsert key. Binding an existing token
   * replaces that whole row, so every column takes the newly bound value, including NULL for any
   * argument passed as null.
   */
  final class InsertEmployee extends SqlDelightStatement {
    public InsertEmployee(@NonNull SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "INSERT OR REPLACE INTO employees_table (token, first_name, last_name, employee_number, hashed_passcode, salt, iterations, timecard_id, clockin_time, active, can_access_register_with_passcode, can_track_time,\n"
          + "is_account_owner, is_owner, role_token)\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
    }

    /**
     * SQLite bind indexes are 1-based and follow the placeholder order, so index n carries the
     * n-th column of the INSERT list.
     */
    @SuppressWarnings("ConstantConditions")
    public void bind(
        @Nullable String token,
        @Nullable String first_name,
        @Nullable String last_name,
        @Nullable String employee_number,
        @Nullable String hashed_passcode,
        @Nullable String salt,
        @Nullable Integer iterations,
        @Nullable String timecard_id,
        @Nullable String clockin_time,
        @Nullable Boolean active,
        @Nullable Boolean can_access_register_with_passcode,
        @Nullable Boolean can_track_time,
        @Nullable Boolean is_account_owner,
        @Nullable Boolean is_owner,
        @Nullable String role_token) {
      if (token == null) {
        bindNull(1);
      } else {
        bindString(1, token);
      }
      if (first_name == null) {
        bindNull(2);
      } else {
        bindString(2, first_name);
      }
      if (last_name == null) {
        bindNull(3);
      } else {
        bindString(3, last_name);
      }
      if (employee_number == null) {
        bindNull(4);
      } else {
        bindString(4, employee_number);
      }
      if (hashed_passcode == null) {
        bindNull(5);
      } else {
        bindString(5, hashed_passcode);
      }
      if (salt == null) {
        bindNull(6);
      } else {
        bindString(6, salt);
      }
      if (iterations == null) {
        bindNull(7);
      } else {
        // The Integer is unboxed and widened to long, since bindLong is the only integer binder.
        bindLong(7, iterations);
      }
      if (timecard_id == null) {
        bindNull(8);
      } else {
        bindString(8, timecard_id);
      }
      if (clockin_time == null) {
        bindNull(9);
      } else {
        bindString(9, clockin_time);
      }
      if (active == null) {
        bindNull(10);
      } else {
        // Booleans are written as 1 or 0, which is exactly what the mappers' "== 1" check reads
        // back.
        bindLong(10, active ? 1L : 0L);
      }
      if (can_access_register_with_passcode == null) {
        bindNull(11);
      } else {
        bindLong(11, can_access_register_with_passcode ? 1L : 0L);
      }
      if (can_track_time == null) {
        bindNull(12);
      } else {
        bindLong(12, can_track_time ? 1L : 0L);
      }
      if (is_account_owner == null) {
        bindNull(13);
      } else {
        bindLong(13, is_account_owner ? 1L : 0L);
      }
      if (is_owner == null) {
        bindNull(14);
      } else {
        bindLong(14, is_owner ? 1L : 0L);
      }
      if (role_token == null) {
        bindNull(15);
      } else {
        bindString(15, role_token);
      }
    }
  }

  /**
   * Same arguments as Creator, plus a sixteenth for the concatenated permissions produced by
   * get_all_employees.
   */
  interface Get_all_employeesCreator<T extends Get_all_employeesModel> {
    T create(
        @Nullable String token,
        @Nullable String first_name,
        @Nullable String last_name,
        @Nullable String employee_number,
        @Nullable String hashed_passcode,
        @Nullable String salt,
        @Nullable Integer iterations,
        @Nullable String timecard_id,
        @Nullable String clockin_time,
        @Nullable Boolean active,
        @Nullable Boolean can_access_register_with_passcode,
        @Nullable Boolean can_track_time,
        @Nullable Boolean is_account_owner,
        @Nullable Boolean is_owner,
        @Nullable String role_token,
        @Nullable String group_concat_permission);
  }

  interface Get_all_employeesModel {
    @Nullable String token();

    @Nullable String first_name();

    @Nullable String last_name();

    @Nullable String employee_number();

    @Nullable String hashed_passcode();

    @Nullable String salt();

    @Nullable Integer iterations();

    @Nullable String timecard_id();

    @Nullable String clockin_time();

    @Nullable Boolean active();

    @Nullable Boolean can_access_register_with_passcode();

    @Nullable Boolean can_track_time();

    @Nullable Boolean is_account_owner();

    @Nullable Boolean is_owner();

    @Nullable String role_token();

    /**
     * Holds the comma-separated permission values from SQLite group_concat. It is null when the
     * employee has no permission rows, or only rows with NULL permission, because group_concat
     * over NULLs alone yields NULL.
     */
    @Nullable String group_concat_permission();
  }

  /**
   * Expects the sixteen-column cursor produced by get_all_employees, with the concatenated
   * permissions at index 15.
   */
  final class Get_all_employeesMapper<T extends Get_all_employeesModel> implements RowMapper<T> {
    private final Get_all_employeesCreator<T> creator;

    public Get_all_employeesMapper(Get_all_employeesCreator<T> creator) {
      this.creator = creator;
    }

    @Override
    @NonNull
    public T map(@NonNull Cursor cursor) {
      // Index 15 is read as a string, so callers get the raw comma-joined text and must split it
      // themselves.
      return creator.create(
          cursor.isNull(0) ? null : cursor.getString(0),
          cursor.isNull(1) ? null : cursor.getString(1),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getInt(6),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getInt(9) == 1,
          cursor.isNull(10) ? null : cursor.getInt(10) == 1,
          cursor.isNull(11) ? null : cursor.getInt(11) == 1,
          cursor.isNull(12) ? null : cursor.getInt(12) == 1,
          cursor.isNull(13) ? null : cursor.getInt(13) == 1,
          cursor.isNull(14) ? null : cursor.getString(14),
          cursor.isNull(15) ? null : cursor.getString(15));
    }
  }

  /**
   * Holds the Creator that Mapper uses. It also builds the joined query, whose rows are shaped by
   * a separately supplied Get_all_employeesCreator.
   */
  final class Factory<T extends EmployeeModel> {
    public final Creator<T> creator;

    public Factory(@NonNull Creator<T> creator) {
      this.creator = creator;
    }

    @NonNull
    public SqlDelightQuery get_all_employees() {
      // LEFT JOIN keeps employees that have no permission rows, and GROUP BY token folds an
      // employee's several permission rows into one. For example, an employee with permissions X
      // and Y yields one row whose last column is "X,Y", in an order SQLite does not guarantee. An
      // employee with no permissions yields one row with NULL there.
      String sql = ""
          + "SELECT token, first_name, last_name, employee_number, hashed_passcode, salt,\n"
          + "       iterations, timecard_id, clockin_time, active, can_access_register_with_passcode,\n"
          + "       can_track_time, is_account_owner, is_owner, role_token, group_concat(permission)\n"
          + "FROM employees_table\n"
          + "LEFT JOIN employee_permissions_table ON (token = employee_token)\n"
          + "GROUP BY token";

      // The TableSet names both tables the query reads from, not just employees_table.
      return new SqlDelightQuery(sql, new TableSet(TABLE_NAME, "employee_permissions_table"));
    }

    @NonNull
    public <R extends Get_all_employeesModel> Get_all_employeesMapper<R> get_all_employeesMapper(
        Get_all_employeesCreator<R> creator) {
      // Each call returns a new mapper. Rows are built by the creator passed to this call, not by
      // this Factory's creator.
      return new Get_all_employeesMapper<>(creator);
    }
  }
}
