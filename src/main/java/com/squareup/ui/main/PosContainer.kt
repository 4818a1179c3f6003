package com.squareup.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.squareup.container.ContainerTreeKey
import com.squareup.sdk.reader.api.R

import io.reactivex.Observable

import shadow.flow.Direction
import shadow.flow.History

/**
 * Container meant for PosContainerActivity.
 *
 * Temporary starting histories can be set with [resetHistory].
 */
interface PosContainer {
  fun resetHistory()

  fun resetHistory(
    temporaryStartHistory: HistoryFactory,
    direction: Direction
  )

  /**
   * Pushes the given stack (bottom-to-top) onto the history.
   */
  fun pushStack(newTop: List<ContainerTreeKey>)

  /**
   * Emits true if any view is currently attached to this Container.
   */
  fun hasViewNow(): Observable<Boolean>

  @Deprecated(message = "There is no good reason to ask \"what is showing right now.\"")
  fun currentPathIncludes(pathType: Class<out Any?>): Boolean

  /**
   * Emits the container's current top key at the beginning of
   * a traversal that will complete before the next traversal starts.
   */
  fun topOfTraversalCompleting(): Observable<ContainerTreeKey>

  /**
   * Emits the screens that are visible after each traversal.
   */
  fun traversalByVisibleScreens(): Observable<Collection<ContainerTreeKey>>

  fun onBackPressed()

  /**
   * Removes keys from the current history until one of them
   * is an instance of one of the given classes.
   */
  fun goBackPast(vararg screenTypes: Class<*>)

  fun goBackPastWorkflow(runnerServiceName: String)

  /** Emits each next history of this container. */
  fun nextHistory(): Observable<History>

  /**
   * Called from [PosContainerActivity]'s `onCreate`.
   */
  fun onActivityCreate(intent: Intent)

  /**
   * Called from [PosContainerActivity]'s `onNewIntent`.
   */
  fun onActivityNewIntent(intent: Intent)

  /**
   * Called from [PosContainerActivity]'s `finish`.
   */
  fun onActivityFinish()

  /** Utility methods for retrieving relevant drawables. */
  companion object {
    // Android never assigns resource id 0, so it marks an attribute that names no drawable.
    private const val NULL_DRAWABLE = 0;

    /**
     * Pulls the resource associated with [R.attr.marinCardBackground] from the theme of the specified [context].
     */
    fun getThemeCardBackgroundDrawable(context: Context): Drawable? = getThemeDrawable(context, R.attr.marinCardBackground)
    /**
     * Pulls the resource associated with [R.attr.marinWindowBackground] from the theme the specified [context].
     */
    fun getThemeWindowBackgroundDrawable(context: Context): Drawable? = getThemeDrawable(context, R.attr.marinWindowBackground)

    private fun getThemeDrawable(context: Context, attr: Int): Drawable? {
      val out = TypedValue()
      // If the attribute is absent, out keeps its defaults: type TYPE_NULL and resourceId 0, so
      // this returns null.
      context.theme.resolveAttribute(attr, out, true)

      // If the "backgroundAttr" represents a color, then we'll have its color integer inline.
      // If the "backgroundAttr" references a drawable, then we need to resolve it from its
      // resource id.
      return when {
        // Checked first because a color value arrives inline in data and needs no resource lookup.
        out.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT ->
          ColorDrawable(out.data)

        // Otherwise the attribute names a drawable resource, loaded by its id.
        out.resourceId != NULL_DRAWABLE ->
          context.resources.getDrawable(out.resourceId)

        else -> null
      }
    }
  }

}
