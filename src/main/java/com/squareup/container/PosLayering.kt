package com.squareup.container

import shadow.com.squareup.workflow.legacy.Screen

/**
 * Layers a POS screen can be shown on, from bottom ([MASTER]) to top ([DIALOG]).
 */
enum class PosLayering : ContainerLayering {
  /** The master half of a master-detail layout, see [Companion.masterDetailScreen]. */
  MASTER,

  /** The main screen layer. */
  BODY,

  /** A card shown over [BODY]. */
  CARD,

  /** A sheet shown over [BODY], optionally together with a [CARD]. */
  SHEET,

  /** A card layer above [SHEET]. */
  CARD_OVER_SHEET,

  /** Dialogs go on top of everything. */
  DIALOG;


  companion object {
    // Highest layer first.
    internal val valuesTopToBottom: List<PosLayering> by lazy {
      // Negating the ordinal reverses declaration order, giving DIALOG first and MASTER last.
      // Reordering the constants changes the stacking.
      PosLayering.values().sortedBy { -it.ordinal }
    }

    /**
     * The master screen goes on MASTER and the detail screen on BODY.
     */
    fun masterDetailScreen(
      master: Screen<*, *>,
      detail: Screen<*, *>
    ): Map<PosLayering, Screen<*, *>> = mapOf(
        MASTER to master,
        BODY to detail)

    @JvmStatic
    fun bodyScreen(screen: Screen<*, *>): Map<PosLayering, Screen<*, *>> = mapOf(BODY to screen)

    fun cardStack(
      body: Screen<*, *>,
      card: Screen<*, *>
    ): Map<PosLayering, Screen<*, *>> = mapOf(BODY to body, CARD to card)

    fun sheetStack(
      body: Screen<*, *>,
      card: Screen<*, *>? = null,
      sheet: Screen<*, *>
    ): Map<PosLayering, Screen<*, *>> {
      // An optional layer is added only when non-null, so an absent layer has no key rather than a
      // null value; toMap returns a read-only copy.
      return mutableMapOf(BODY to body, SHEET to sheet).apply {
        card?.also { this[CARD] = it }
      }.toMap()
    }

    @JvmStatic
    fun dialogStack(
      body: Screen<*, *>,
      card: Screen<*, *>? = null,
      sheet: Screen<*, *>? = null,
      dialog: Screen<*, *>
    ): Map<PosLayering, Screen<*, *>> {
      return mutableMapOf(BODY to body, DIALOG to dialog).apply {
        card?.also { this[CARD] = it }
        sheet?.also { this[SHEET] = it }
      }.toMap()
    }

    @JvmStatic
    fun fullStack(
      body: Screen<*, *>,
      master: Screen<*, *>? = null,
      card: Screen<*, *>? = null,
      sheet: Screen<*, *>? = null,
      dialog: Screen<*, *>? = null
    ): Map<PosLayering, Screen<*, *>> {
      // BODY is the only required layer; each other layer appears only if given.
      return mutableMapOf(BODY to body).apply {
        master?.also { this[MASTER] = it }
        card?.also { this[CARD] = it }
        sheet?.also { this[SHEET] = it }
        dialog?.also { this[DIALOG] = it }
      }.toMap()
    }

    /**
     * Any subset of layers, BODY included only if passed; when a layer repeats, the last pair
     * wins.
     */
    @JvmStatic
    fun partial(vararg pairs: Pair<PosLayering, Screen<*, *>>): Map<PosLayering, Screen<*, *>> =
      mapOf(*pairs)
  }
}
