/*
 * Describes one immutable step of a tutorial overlay: its text (a literal or a string resource),
 * an optional anchor view found by id or by tag with tooltip gravity and alignment, step progress,
 * up to two buttons that each pair a label with an event string, and two colors. The constructor
 * is private, so callers start from display(...), chain Builder setters and finish with build().
 * The Builder allows only one anchor, and the init block rejects a state that has both content and
 * contentId. CLEAR and FINISHED are shared marker instances built from all defaults.
 */
package com.squareup.tutorialv2

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R
import com.squareup.tutorialv2.TutorialState.AnchorState.ID_ANCHOR
import com.squareup.tutorialv2.TutorialState.AnchorState.NO_ANCHOR
import com.squareup.tutorialv2.TutorialState.AnchorState.TAG_ANCHOR
import com.squareup.tutorialv2.TutorialState.TooltipAlignment.TOOLTIP_ALIGN_CENTER
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

data class TutorialState private constructor(
  @JvmField val anchorState: AnchorState = NO_ANCHOR,
  private val content: CharSequence? = null,
  @StringRes private val contentId: Int = -1,
  @JvmField @IdRes val idAnchor: Int = -1,
  @JvmField val tagAnchor: Any? = null,
  @JvmField val tooltipPosition: TooltipPosition? = null,
  @JvmField val step: Int = 0,
  @JvmField val stepCount: Int = 0,
  @JvmField @StringRes val primaryButtonTextId: Int = -1,
  @JvmField val primaryButtonEvent: String? = null,
  @JvmField @StringRes val secondaryButtonTextId: Int = -1,
  @JvmField val secondaryButtonEvent: String? = null,
  @JvmField @ColorRes val backgroundColor: Int = R.color.marin_green,
  @JvmField @ColorRes val closeButtonColor: Int = R.color.marin_white
) {

  /**
   * A contentId of -1 means no resource. Builder never trips this check, because each of its
   * constructors sets the other content field to null or -1.
   */
  init {
    if (content != null && contentId != -1) {
      throw IllegalStateException("Cannot set content and contentId")
    }
  }

  /**
   * CLEAR and FINISHED hold the same default fields, so data-class equals treats them as equal.
   * Only the identity checks here tell them apart.
   */
  override fun toString(): String {
    return when {
      this === CLEAR -> "TutorialState{CLEAR}"
      this === FINISHED -> "TutorialState{FINISHED}"
      else -> "TutorialState{${getContentOrContentId()}}"
    }
  }

  private fun getContentOrContentId(): CharSequence {
    return content ?: "contentId: $contentId"
  }

  /**
   * This is true for CLEAR and FINISHED, since neither has any text.
   */
  fun hasNoContent(): Boolean {
    return contentId == -1 && content == null
  }

  /**
   * Literal content wins when it is set. Otherwise contentId is loaded through Resources.
   */
  fun content(resources: Resources): CharSequence {
    return content ?: resources.getText(contentId)
  }

  /**
   * Both numbers must be nonzero. For example, step(2, 5) gives true, while step(0, 5) gives
   * false.
   */
  fun hasStep(): Boolean {
    return step != 0 && stepCount != 0
  }

  enum class AnchorState { NO_ANCHOR, ID_ANCHOR, TAG_ANCHOR }

  enum class TooltipGravity {
    TOOLTIP_BELOW_ANCHOR,
    TOOLTIP_ABOVE_ANCHOR;

    fun opposite(): TooltipGravity {
      return if (this == TOOLTIP_ABOVE_ANCHOR) TOOLTIP_BELOW_ANCHOR else TOOLTIP_ABOVE_ANCHOR
    }
  }

  enum class TooltipAlignment {
    TOOLTIP_ALIGN_LEFT,
    TOOLTIP_ALIGN_RIGHT,
    TOOLTIP_ALIGN_CENTER;

    /**
     * Lists the alignments to try, with this one first and center second. For example, LEFT gives
     * LEFT, CENTER, RIGHT. Center itself tries left before right.
     */
    fun checkingOrder(): List<TooltipAlignment> {
      return when (this) {
        TOOLTIP_ALIGN_LEFT -> listOf(
            TOOLTIP_ALIGN_LEFT,
            TOOLTIP_ALIGN_CENTER,
            TOOLTIP_ALIGN_RIGHT
        )
        TOOLTIP_ALIGN_RIGHT -> listOf(
            TOOLTIP_ALIGN_RIGHT,
            TOOLTIP_ALIGN_CENTER,
            TOOLTIP_ALIGN_LEFT
        )
        TOOLTIP_ALIGN_CENTER -> listOf(
            TOOLTIP_ALIGN_CENTER,
            TOOLTIP_ALIGN_LEFT,
            TOOLTIP_ALIGN_RIGHT
        )
      }
    }

    /**
     * Swaps left and right for right-to-left layouts and leaves center unchanged.
     */
    fun rtl(): TooltipAlignment = when (this) {
      TOOLTIP_ALIGN_LEFT -> TOOLTIP_ALIGN_RIGHT
      TOOLTIP_ALIGN_RIGHT -> TOOLTIP_ALIGN_LEFT
      TOOLTIP_ALIGN_CENTER -> this
    }
  }

  /**
   * The fields are mutable vars, so a position shared between states can be changed after build.
   * Alignment defaults to center.
   */
  data class TooltipPosition @JvmOverloads constructor(
    @JvmField var gravity: TooltipGravity,
    @JvmField var alignment: TooltipAlignment = TOOLTIP_ALIGN_CENTER
  )

  /**
   * Starts with no anchor, both buttons hidden, a green background and a white close button. Every
   * setter returns the same builder, so calls can be chained.
   */
  class Builder {
    private val contentId: Int
    private val content: CharSequence?
    private var anchorState = NO_ANCHOR
    private var idAnchor = -1
    /**
     * HIDE_BUTTON keeps the button hidden.
     */
    private var primaryButtonTextId = HIDE_BUTTON
    private var secondaryButtonTextId = HIDE_BUTTON
    @ColorRes private var backgroundColor = R.color.marin_green
    @ColorRes private var closeButtonColor = R.color.marin_white
    private var tagAnchor: Any? = null
    private var tooltipPosition: TooltipPosition? = null
    private var step = 0
    private var stepCount = 0
    private var primaryButtonEvent: String? = null
    private var secondaryButtonEvent: String? = null

    private constructor(@StringRes contentId: Int) {
      this.contentId = contentId
      this.content = null
    }

    private constructor(
      content: CharSequence
    ) {
      this.content = content
      this.contentId = -1
    }

    fun step(step: Int, stepCount: Int): Builder = apply {
      this.step = step
      this.stepCount = stepCount
    }

    /**
     * Delegates to the three-argument form with center alignment, so the same single-anchor check
     * applies.
     */
    fun idAnchor(
      @IdRes anchor: Int,
      tooltipGravity: TooltipGravity
    ): Builder = apply {
      idAnchor(anchor, tooltipGravity, TOOLTIP_ALIGN_CENTER)
    }

    fun idAnchor(
      @IdRes anchor: Int,
      tooltipGravity: TooltipGravity,
      tooltipAlignment: TooltipAlignment
    ): Builder = apply {
      // Any second anchor call throws, whether it is an id or a tag. For example, idAnchor
      // followed by tagAnchor fails here.
      if (anchorState != NO_ANCHOR) {
        throw IllegalStateException("idAnchor or tagAnchor has already been set.")
      }
      anchorState = ID_ANCHOR
      idAnchor = anchor
      tooltipPosition = TooltipPosition(tooltipGravity, tooltipAlignment)
    }

    fun tagAnchor(
      tagAnchor: Any,
      tooltipGravity: TooltipGravity
    ): Builder = apply {
      tagAnchor(tagAnchor, tooltipGravity, TOOLTIP_ALIGN_CENTER)
    }

    fun tagAnchor(
      tagAnchor: Any,
      tooltipGravity: TooltipGravity,
      tooltipAlignment: TooltipAlignment
    ): Builder = apply {
      if (anchorState != NO_ANCHOR) {
        throw IllegalStateException("idAnchor or tagAnchor has already been set.")
      }
      anchorState = TAG_ANCHOR
      this.tagAnchor = tagAnchor
      this.tooltipPosition = TooltipPosition(tooltipGravity, tooltipAlignment)
    }

    /**
     * Stores the label and its event together. While the label stays HIDE_BUTTON, the button is
     * hidden.
     */
    fun primaryButton(
      @StringRes primaryButtonTextId: Int,
      primaryButtonEvent: String
    ): Builder = apply {
      this.primaryButtonTextId = primaryButtonTextId
      this.primaryButtonEvent = primaryButtonEvent
    }

    fun secondaryButton(
      @StringRes secondaryButtonTextId: Int,
      secondaryButtonEvent: String
    ): Builder = apply {
      this.secondaryButtonTextId = secondaryButtonTextId
      this.secondaryButtonEvent = secondaryButtonEvent
    }

    fun backgroundColor(@ColorRes backgroundColor: Int): Builder = apply {
      this.backgroundColor = backgroundColor
    }

    fun closeButtonColor(@ColorRes closeButtonColor: Int): Builder = apply {
      this.closeButtonColor = closeButtonColor
    }

    /**
     * Passes the arguments by position in the constructor's order, so reordering either list would
     * silently mix up same-typed fields. build can be called more than once.
     */
    fun build(): TutorialState {
      return TutorialState(
          anchorState, content, contentId, idAnchor, tagAnchor, tooltipPosition, step, stepCount,
          primaryButtonTextId, primaryButtonEvent, secondaryButtonTextId, secondaryButtonEvent,
          backgroundColor, closeButtonColor
      )
    }

    companion object {
      fun display(content: CharSequence): Builder {
        return Builder(content)
      }

      /**
       * An Int argument is treated as a string resource id, and a CharSequence argument as literal
       * text.
       */
      fun display(@StringRes content: Int): Builder {
        return Builder(content)
      }
    }
  }

  companion object {
    /**
     * This is the same -1 that marks an unset resource id.
     */
    const val HIDE_BUTTON = -1

    /**
     * Both markers have all-default fields and compare equal with ==. Use === to tell CLEAR from
     * FINISHED.
     */
    @JvmField val CLEAR = TutorialState()
    @JvmField val FINISHED = TutorialState()

    @JvmStatic
    fun display(content: CharSequence): Builder {
      return Builder.display(content)
    }

    @JvmStatic
    fun display(@StringRes content: Int): Builder {
      return Builder.display(content)
    }
  }
}
