package com.squareup.applet

import android.content.res.Resources
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.applet.Applet.Badge.Hidden
import com.squareup.container.ContainerTreeKey
import com.squareup.thread.enforcer.checkMainThread
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.util.Preconditions
import io.reactivex.Observable
import io.reactivex.Observable.just
import shadow.flow.path.Path

abstract class Applet {
  /**
   * Marks the applet that belongs to the Notification Center.
   */
  open val isNotificationCenterApplet = false

  /**
   * Optional applet entry point for a transition from [origin] to [target].
   */
  open fun getEntryPoint(
    origin: ContainerTreeKey,
    target: ContainerTreeKey
  ): AppletEntryPoint? = null

  /**
   * This applet's initial detail screen. Subclasses that have one must override this.
   */
  open fun getInitialDetailScreen(): Path {
    throw UnsupportedOperationException("Subclass responsibility")
  }

  /**
   * Starts the applet activation flow.
   */
  abstract fun activate()

  /**
   * Performs whatever presentation is necessary to begin an activation flow.
   */
  abstract fun pushActivationScreen()

  abstract fun getText(resources: Resources): String

  open fun getAppletId(): Int? = null

  open fun badge(): Observable<Badge> = just(Hidden)

  open fun visibility(): Observable<Boolean> = just(true)

  private val onSelected: PublishRelay<Unit> = PublishRelay.create()

  fun onSelected(): Observable<Unit> = onSelected

  /**
   * Must run on the main thread. Subscribers to onSelected() get only selections made after they
   * subscribe, since the relay does not replay.
   */
  fun select() {
    checkMainThread()
    onSelected.accept(Unit)
  }

  protected fun Observable<Int>.toBadge(): Observable<Badge> = map { Badge.toBadge(it) }

  sealed class Badge {
    enum class Priority {
      NORMAL,
      HIGH,
      FATAL
    }

    object Hidden : Badge()

    data class Visible(
      val count: Int,
      val text: CharSequence,
      val priority: Priority
    ) : Badge() {
      init {
        Preconditions.checkState(count >= 0, "Negative counts are not allowed.")
      }
    }

    companion object {
      @JvmOverloads
      @JvmStatic
      fun toBadge(
        count: Int,
        priority: Priority = Priority.NORMAL
      ): Badge =
        when {
          // A zero count hides the badge. A negative count reaches Visible and fails its check.
          // For example, toBadge(3) gives Visible(3, "3", NORMAL).
          count == 0 -> Hidden
          else -> Visible(count, count.toString(), priority)
        }
    }
  }

  /** Name sent with analytics events. */
  abstract val analyticsName: String

  companion object {
    /**
     * True only when the target is inside the applet's scope and the origin is not. Moving between
     * two screens inside the applet gives false.
     */
    @JvmStatic fun enteringApplet(
      origin: ContainerTreeKey,
      target: ContainerTreeKey,
      appletPath: Class<out RegisterTreeKey>
    ): Boolean = target.isInScopeOf(appletPath) && !origin.isInScopeOf(appletPath)
  }
}
