/*
 * Stores the logged-in user's employees and their permissions in a per-user SQLite file and
 * exposes them as a replayed stream. Reads run a SqlBrite query over the employees, map it to a
 * set and deliver it on the main scheduler. SqlBrite re-runs that query after writes to the
 * watched tables. Writes run in transactions on the file scheduler: a full update wipes both
 * tables and reinserts every employee, while a single update replaces only that employee's
 * permission rows and inserts its employee row again.
 */
package com.squareup.permissions

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.server.account.protos.EmployeesEntity
import com.squareup.thread.FileThread
import com.squareup.thread.Main
import com.squareup.user.UserDirectory
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.io.File
import javax.inject.Inject
import shadow.com.squareup.sqlbrite3.BriteDatabase
import shadow.com.squareup.sqlbrite3.SqlBrite

/**
 * One instance per logged-in scope, and the file sits under the user directory, so each user gets
 * a separate employees.db.
 */
@SingleIn(LoggedInScope::class)
class SqliteEmployeesStore @Inject constructor(
  context: Application,
  @UserDirectory userDir: File,
  sqlBrite: SqlBrite,
  @Main mainScheduler: Scheduler,
  @FileThread private val fileScheduler: Scheduler,
  private val passcodesSettings: PasscodesSettings
) : EmployeesStore {

  private companion object {
    /**
     * Any version change runs onUpgrade, which drops and recreates both tables and loses stored
     * rows until the next update.
     */
    const val DATABASE_VERSION = 6
    const val DATABASE_NAME = "employees.db"
  }

  private val db = sqlBrite.wrapDatabaseHelper(
      FrameworkSQLiteOpenHelperFactory()
          .create(
              Configuration
                  .builder(context)
                  .name(File(userDir, DATABASE_NAME).path)
                  .callback(DatabaseCallback())
                  .build()
          ),
      fileScheduler
  )

  /**
   * replay(1).autoConnect() starts the query on the first subscriber and keeps it running, so
   * later subscribers get the last set at once. LATEST keeps only the newest set when a consumer
   * lags.
   */
  private val allEmployees = Employee.FACTORY.run {
    get_all_employees()
  }.let { query ->
    db.createQuery(query.tables, query)
  }
      .map(SqlBrite.Query::toEmployees)
      .observeOn(mainScheduler)
      .replay(1)
      .autoConnect()
      .toFlowable(BackpressureStrategy.LATEST)

  /**
   * Compiled statements on the writable database are shared by both update paths; every insert
   * binds them, then executes.
   */
  private val insertEmployee = EmployeeModel.InsertEmployee(db.writableDatabase)
  private val insertPermission = EmployeePermissionsModel.InsertPermission(db.writableDatabase)

  override fun allEmployees(): Observable<Set<Employee>> = allEmployees.toObservable()

  /**
   * Deletes and inserts share one transaction, so if any insert throws, markSuccessful is skipped
   * and end() rolls back to the previous data. An empty set clears both tables.
   */
  override fun update(employees: Set<Employee>): Completable = Completable.fromAction {
    db.newTransaction().run {
      try {
        db.delete("employees_table", null)
        db.delete("employee_permissions_table", null)
        employees.forEach {
          val owner = updatePasscodeIfOwner(it)
          insertEmployeeInDatabase(owner, db)
        }
        markSuccessful()
      } finally {
        end()
      }
    }
  }.subscribeOn(fileScheduler)

  override fun update(employee: Employee): Completable = Completable.fromAction {
    db.newTransaction().run {
      try {
        // A null token throws here and rolls back. This path skips updatePasscodeIfOwner, so the
        // owner passcode is not copied.
        db.delete("employee_permissions_table", "employee_token = ?", requireNotNull(employee.token()))
        insertEmployeeInDatabase(employee, db)
        markSuccessful()
      } finally {
        end()
      }
    }
  }.subscribeOn(fileScheduler)

  override fun close() {
    db.close()
  }

  // An account owner without a passcode inherits the stored account owner's passcode credential.
  private fun updatePasscodeIfOwner(employee: Employee): Employee {
    val owner = passcodesSettings.getAccountOwnerEmployee()
    // A null is_account_owner counts as false. For example, an account owner with no hash gets the
    // stored owner's salt, iterations and hash when that owner has a hash.
    return if (employee.is_account_owner() == true && employee.hashed_passcode() == null && owner != null && owner.hashed_passcode() != null) {
      employee.toEmployeesEntity()
          .newBuilder()
          .passcode_only_credential(
              EmployeesEntity.PasscodeOnlyCredential.Builder()
                  .salt(owner.salt)
                  .iterations(owner.iterations())
                  .hashed_passcode(owner.hashedPasscode)
                  .build()
          )
          .build()
          .let(Employee::fromEmployeesEntity)
    } else employee
  }

  /**
   * The token must be non-null, because it keys both the employee row and its permission rows.
   */
  private fun insertEmployeeInDatabase(employee: Employee, db: BriteDatabase) {
    val employeeToken = requireNotNull(employee.token())

    insertEmployee.run {
      bind(
          employeeToken, employee.first_name(), employee.last_name(),
          employee.employee_number(),
          employee.hashed_passcode(), employee.salt(), employee.iterations(),
          employee.timecard_id(), employee.clockin_time(), employee.active(),
          employee.can_access_register_with_passcode(), employee.can_track_time(),
          employee.is_account_owner(), employee.is_owner(), employee.roleToken
      )
      db.executeInsert(table, this)
    }
    // Null permissions insert no permission rows; each permission adds one row of employee token
    // and permission.
    employee.permissions?.run {
      forEach {
        insertPermission.bind(
            employeeToken, it
        )
        db.executeInsert(this@SqliteEmployeesStore.insertPermission.table, insertPermission)
      }
    }
  }

  private class DatabaseCallback : Callback(DATABASE_VERSION) {
    override fun onCreate(db: SupportSQLiteDatabase) {
      // Permission rows refer to employees_table by employee token.
      db.execSQL(
          "CREATE TABLE employees_table (\n  token TEXT PRIMARY KEY,\n  first_name TEXT,\n  last_name TEXT,\n  employee_number TEXT,\n  hashed_passcode TEXT,\n  salt TEXT,\n  iterations INTEGER,\n  timecard_id TEXT,\n  clockin_time TEXT,\n  active INTEGER,\n  can_access_register_with_passcode INTEGER,\n  can_track_time INTEGER,\n  is_account_owner INTEGER,\n  is_owner INTEGER,\n  role_token TEXT\n)"
      )
      db.execSQL(
          "CREATE TABLE employee_permissions_table (\n  employee_token TEXT NOT NULL REFERENCES employees_table,\n  permission TEXT\n)"
      )
    }

    override fun onUpgrade(
      db: SupportSQLiteDatabase,
      oldVersion: Int,
      newVersion: Int
    ) {
      // oldVersion is ignored, so every upgrade is a full reset.
      db.execSQL("DROP TABLE employees_table")
      db.execSQL("DROP TABLE employee_permissions_table")
      onCreate(db)
    }
  }
}
