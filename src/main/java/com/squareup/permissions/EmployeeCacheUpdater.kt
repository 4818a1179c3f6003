/*
 * Keeps the local employee store filled from the employees service while the logged-in scope is
 * alive. On entering the scope, one chain fetches and stores employees and is repeated by
 * repeatWhen, driven by refresh requests and timing arguments. A second chain runs a forced fetch
 * for each force request. Fetching pages through the service by cursor, collects every page,
 * converts entities off the main thread and hands them to the store as a set. Preload waits for
 * active employees only in modes that support the cache.
 */
package com.squareup.permissions

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.jailkeeper.JailKeeperService
import com.squareup.server.employees.EmployeesService
import com.squareup.thread.Computation
import com.squareup.thread.Main
import com.squareup.util.rx2.Rx2RetryStrategies
import com.squareup.util.rx2.repeatWhen
import com.squareup.util.toV2Observable
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.retrofit.RetrofitError
import shadow.timber.log.Timber
import io.reactivex.exceptions.OnErrorNotImplementedException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.jakewharton.rxrelay2.PublishRelay

// Cursor markers for the first page and for the end of paging.
private const val START_CURSOR = "sentinel_start_value"
private const val END_CURSOR = "sentinel_end_value"

/**
 * Periodically refresh the local Employees cache from the API.
 */
@SingleIn(LoggedInScope::class)
open class EmployeeCacheUpdater @Inject constructor(
  private val employeeManagementModeDecider: EmployeeManagementModeDecider,
  private val employees: Employees,
  val service: EmployeesService,
  @Main val mainScheduler: Scheduler,
  @Computation private val computationScheduler: Scheduler
) : Scoped, JailKeeperService {
  /**
   * Holds whether a refresh is pending; every fetch resets it to false on subscribe, and its
   * latest value feeds the repeat chain.
   */
  private val refreshRequested = BehaviorRelay.create<Boolean>()
  private val forceRefreshRequested = BehaviorRelay.create<Unit>()
  open fun refresh() {
    refreshRequested.accept(true)
  }

  /**
   * Consumed through switchMapCompletable, so a new force request cancels a forced fetch still
   * running.
   */
  open fun forceRefresh() = forceRefreshRequested.accept(Unit)

  /**
   * Completes on the first non-empty list of active employees, so it keeps waiting while the cache
   * holds none.
   */
  fun cacheHasActiveEmployees(): Completable =
    employees.activeEmployees()
        .filter { it.isNotEmpty() }
        .take(1)
        .ignoreElements()

  override fun preload(): Completable {
    // The mode is updated before it is checked, so preload decides on the current mode.
    employeeManagementModeDecider.updateMode()
    return when {
      employeeManagementModeDecider.modeSupportsEmployeeCache() -> cacheHasActiveEmployees()
      else -> Completable.complete()
    }
  }

  override fun reload(): Completable = Completable.complete()

  override fun onEnterScope(scope: MortarScope) {
    fetchAndUpdateEmployees()
        // Clear the pending refresh request whenever a fetch starts
        .doOnSubscribe { refreshRequested.accept(false) }
        .repeatWhen(
            refreshRequested.toFlowable(BackpressureStrategy.LATEST),
            0,
            300_000,
            TimeUnit.MILLISECONDS,
            mainScheduler
        )
        .subscribe()
        .disposeOnExit(scope)

    forceRefreshRequested
        .switchMapCompletable {
          fetchAndUpdateEmployees(force = true)
        }
        .subscribe()
        .disposeOnExit(scope)
  }

  override fun onExitScope() {}

  /**
   * Retrofit errors are logged and swallowed so the long-lived chains in onEnterScope keep
   * running; any other error is rethrown from the predicate and the Completable fails.
   */
  fun fetchAndUpdateEmployees(force: Boolean = false): Completable {
    return fetchEmployees(force)
        .map { employeeList ->
          employeeList.toSet()
        }
        .flatMapCompletable(employees::updateStore)
        .onErrorComplete { error ->
          when (error) {
            is RetrofitError -> {
              Timber.d("Retrofit error updating employee cache.")
              true
            }
            else -> throw OnErrorNotImplementedException(error)
          }
        }
  }

  /**
   * If [EmployeeManagementModeDecider.modeSupportsEmployeeCache], the employees are fetched from
   * [com.squareup.server.employees.EmployeesService] by paging through
   * [com.squareup.server.employees.EmployeesResponse.cursor].
   *
   * @param force Always fetch the employees, regardless of
   * [EmployeeManagementModeDecider.modeSupportsEmployeeCache].
   */
  private fun fetchEmployees(force: Boolean): Single<List<Employee>> {
    // fromCallable defers the mode check to subscription, so each repeat reads the mode again.
    return Single.fromCallable(
        employeeManagementModeDecider::modeSupportsEmployeeCache
    ).flatMap { modeSupportsCache ->
      if (force || modeSupportsCache) {
        val cursorRelay: PublishRelay<String> = PublishRelay.create()

        // Start marker maps to a null cursor for the first page; each response pushes its next
        // cursor, or the end marker when it has none, and takeWhile stops there. concatMap runs
        // pages in order, so with cursors "a" then null the requests are null, then "a", then the
        // stream ends.
        cursorRelay
            .startWith(START_CURSOR)
            .takeWhile { cursor -> cursor != END_CURSOR }
            .concatMap { cursor ->
              val actualCursor = if (cursor == START_CURSOR) null else cursor

              // Asks for up to 10000 employees per page and retries the request with backoff
              // before failing.
              service.getEmployees(actualCursor, 10_000)
                  .toV2Observable()
                  .retryWhen(
                      Rx2RetryStrategies.exponentialBackoffThenError(
                          3,
                          2,
                          TimeUnit.SECONDS,
                          mainScheduler
                      )
                  )
                  .doOnNext { response ->
                    cursorRelay.accept(response.cursor ?: END_CURSOR)
                  }
                  .observeOn(computationScheduler) // convert entities off the main thread
                  .flatMapIterable { employeesResponse -> employeesResponse.employees }
                  .map { entity -> Employee.fromEmployeesEntity(entity.populateDefaults()) }
            }
            .toList()
      } else {
        // When neither forced nor supported, the store still gets an update with an empty set.
        Single.just(emptyList())
      }
    }
        .observeOn(mainScheduler)
  }
}
