/*
 * Translates between layering values and workflow tree key classes in both directions, and ranks
 * keys for stacking. layeringToTreeKey builds the key class for a layering, treeKeyToLayering maps
 * a key back, and zIndex gives a key's position in zOrdering. Section keys have no layering of
 * their own, so both treeKeyToLayering and zIndex treat them as body keys.
 */
package com.squareup.container

import kotlin.jvm.java
import kotlin.reflect.KClass
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen

public open class PosLayeringUtils {
  /**
   * A key's zIndex is its position in this list, from 0 for master up to 5 for dialog, so
   * reordering entries changes every zIndex result.
   */
  private val zOrdering: List<KClass<out WorkflowTreeKey>> =
    listOf(
        WorkflowMasterKey::class,
        WorkflowBodyKey::class,
        WorkflowCardKey::class,
        WorkflowFullSheetKey::class,
        WorkflowCardOverSheetKey::class,
        WorkflowDialogKey::class
    )

  /**
   * Any layering other than the six handled values throws IllegalArgumentException.
   */
  public open fun layeringToTreeKey(
    layering: ContainerLayering,
    serviceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    isPersistent: Boolean
  ): WorkflowTreeKey = when (layering) {
    PosLayering.MASTER ->
      WorkflowMasterKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint,
          isPersistent
      )
    PosLayering.BODY ->
      WorkflowBodyKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint,
          isPersistent
      )
    PosLayering.CARD ->
      WorkflowCardKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint,
          isPersistent
      )
    PosLayering.CARD_OVER_SHEET ->
      WorkflowCardOverSheetKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint,
          isPersistent
      )
    PosLayering.SHEET ->
      WorkflowFullSheetKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint,
          isPersistent
      )
    PosLayering.DIALOG ->
      WorkflowDialogKey(
          serviceName,
          parent,
          screenKey,
          snapshot,
          props,
          hint
      )
    else -> throw IllegalArgumentException("What's a $layering")
  }

  /**
   * Section keys map to BODY, so passing the result back to layeringToTreeKey yields a body key,
   * not a section key.
   */
  public open fun treeKeyToLayering(treeKey: WorkflowTreeKey): ContainerLayering = when (treeKey) {
    is WorkflowMasterKey -> PosLayering.MASTER
    is WorkflowSectionKey, is WorkflowBodyKey -> PosLayering.BODY
    is WorkflowCardKey -> PosLayering.CARD
    is WorkflowFullSheetKey -> PosLayering.SHEET
    is WorkflowDialogKey -> PosLayering.DIALOG
    is WorkflowCardOverSheetKey -> PosLayering.CARD_OVER_SHEET
    else -> throw IllegalArgumentException("What's a $treeKey")
  }

  public open fun zIndex(treeKey: WorkflowTreeKey): Int {
    // Other keys take the first listed class they are an instance of, or -1 if none matches.
    return if (treeKey is WorkflowSectionKey) zOrdering.indexOf(WorkflowBodyKey::class)
    else zOrdering.indexOfFirst { it.java.isInstance(treeKey) }
  }
}
