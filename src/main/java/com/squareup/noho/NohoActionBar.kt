/*
 * Renders a top bar from an immutable Config: a title, an optional up button and at most one
 * action, either a text button or an icon. Callers build a Config through its Builder or through
 * buildUpon, then assign it to the config property, whose setter pushes every value into the child
 * views that the init block inflates and binds. Drawing is layered: onDraw paints the bar's own
 * edges beneath the children, and dispatchDraw adds edges around the up button and the action view
 * after the children are drawn. The default Config() is stored by the property initializer without
 * running the setter, so the views keep their layout defaults until config is first assigned.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoActionBar.ActionConfig.ActionButtonConfig
import com.squareup.noho.NohoActionBar.ActionConfig.ActionIconConfig
import com.squareup.resources.ResourceString
import com.squareup.resources.TextModel
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.widgets.CheatSheet

/**
 * A Noho action bar with an optional up button, a title, and an optional action button or
 * action icon.
 */
class NohoActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.nohoActionBarStyle,
) : ConstraintLayout(VectorFriendly.ensureContext(context), attrs, defStyleAttr) {

  data class Config(
    internal val title: TextModel<CharSequence>? = null,
    internal val centeredTitle: Boolean = false,
    internal val upButton: UpButtonConfig? = null,
    internal val action: ActionConfig? = null
  ) {

    /**
     * Returns a Builder seeded with this Config's values, so a caller can change one element and
     * call build() without altering the original.
     */
    fun buildUpon() = Builder(
        title = title,
        centeredTitle = centeredTitle,
        upButton = upButton,
        action = action
    )

    /**
     * Every setter returns the Builder itself through apply, so calls can be chained before
     * build().
     */
    class Builder(
      private var title: TextModel<CharSequence>? = null,
      private var centeredTitle: Boolean = false,
      private var upButton: UpButtonConfig? = null,
      private var action: ActionConfig? = null,
    ) {

      fun setTitle(title: TextModel<CharSequence>?) = apply { this.title = title }

      fun setUpButton(
        @DrawableRes iconRes: Int,
        tooltip: TextModel<CharSequence>,
        command: () -> Unit
      ) = apply {
        this.upButton = UpButtonConfig(iconRes, tooltip, command)
      }

      // Turns the UpIcon's tooltip resource id into a ResourceString and delegates to the overload
      // above.
      fun setUpButton(
        icon: UpIcon,
        command: () -> Unit
      ) = setUpButton(icon.iconRes, ResourceString(icon.tooltipRes), command)

      fun hideUpButton() = apply { this.upButton = null }

      // The action slot holds a single ActionConfig, so setting an icon replaces any button set
      // earlier, and the reverse.
      fun setActionIcon(
        @DrawableRes iconRes: Int,
        tooltip: TextModel<CharSequence>,
        isEnabled: Boolean = true,
        command: () -> Unit
      ) = apply {
        this.action = ActionIconConfig(iconRes, tooltip, isEnabled, command)
      }

      fun setActionButton(
        style: NohoActionButtonStyle,
        label: TextModel<CharSequence>,
        isEnabled: Boolean = true,
        command: () -> Unit
      ) = apply {
        this.action = ActionButtonConfig(style, label, isEnabled, command)
      }

      fun hideAction() = apply {
        this.action = null
      }

      fun setTitleCentered(isTitleCentered: Boolean) = apply {
        this.centeredTitle = isTitleCentered
      }

      fun build() = Config(title, centeredTitle, upButton, action)
    }
  }

  data class UpButtonConfig(
    @DrawableRes val iconRes: Int,
    val tooltip: TextModel<CharSequence>,
    val command: () -> Unit
  )

  /**
   * Sealed, so the when expressions in dispatchDraw and updateConfig can branch on the two action
   * kinds plus null.
   */
  sealed class ActionConfig {
    data class ActionButtonConfig(
      val style: NohoActionButtonStyle,
      val label: TextModel<CharSequence>,
      val isEnabled: Boolean,
      val command: () -> Unit
    ) : ActionConfig()

    data class ActionIconConfig(
      @DrawableRes val iconRes: Int,
      val tooltip: TextModel<CharSequence>,
      val isEnabled: Boolean,
      val command: () -> Unit
    ) : ActionConfig()
  }

  private val edgePainter: EdgePainter

  /** Configure this app bar. Can contain up to one of each of the primary elements. */
  var config: Config = Config()
    set(value) {
      // The field is stored before the views are updated, so a redraw reads the new action. If
      // updateConfig throws, the new value stays stored anyway.
      field = value
      updateConfig(value)
    }

  /**
   * These are set by bindViews during init; reading one before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var upButton: ImageView
  private lateinit var spacer: Space
  private lateinit var title: TextView
  private lateinit var actionButton: NohoButton
  private lateinit var actionIcon: ImageView

  init {
    // Inflation has to come before bindViews, because the ids it looks up exist only in the
    // inflated layout.
    inflate(getContext(), R.layout.noho_action_bar_contents, this)
    bindViews()

    val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.NohoActionBar, defStyleAttr,
        R.style.Widget_Noho_TopBar)
    // The finally block recycles the TypedArray even if reading an attribute throws.
    edgePainter = try {
      val edgeWidth = styledAttrs.getDimensionPixelSize(R.styleable.NohoActionBar_sqEdgeWidth, -1)
      val edgeColor = styledAttrs.getColor(R.styleable.NohoActionBar_sqEdgeColor, -1)
      EdgePainter(this, edgeWidth, edgeColor).apply { edges = 8 }
    } finally {
      styledAttrs.recycle()
    }
  }

  public override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)

    edgePainter.drawChildEdges(canvas, upButton)

    // An action button gets edges only if its style sets showsBottomEdge, an action icon always
    // gets them, and no action means none.
    val child = when (val action = config.action) {
      is ActionButtonConfig -> if (action.style.showsBottomEdge) actionButton else null
      is ActionIconConfig -> actionIcon
      else -> null
    }
    child?.let { edgePainter.drawChildEdges(canvas, child) }
  }

  override fun onDraw(canvas: Canvas) {
    // Edges are painted before super.onDraw, so the view's own content is drawn over them.
    edgePainter.drawEdges(canvas)
    super.onDraw(canvas)
  }

  private fun updateConfig(config: Config) {
    title.text = config.title?.evaluate(context)
    title.gravity = if (config.centeredTitle) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
    // The spacer is shown only while the title is not centered.
    spacer.setVisibleOrGone(!config.centeredTitle)

    // Visibility is set before the null check, so a null up button hides the view but leaves its
    // earlier icon and listener attached.
    upButton.setVisibleOrGone(config.upButton != null)
    config.upButton?.let { upButtonConfig ->
      if (upButtonConfig.iconRes != 0) {
        upButton.setImageDrawable(context.getCustomDrawable(upButtonConfig.iconRes))
      } else {
        throw IllegalArgumentException("A valid icon resource is required.")
      }
      upButton.contentDescription = upButtonConfig.tooltip.evaluate(context)
      // Each update installs a fresh debounced listener, replacing the previous one, so clicks
      // always run the current command.
      upButton.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(v: View) {
          val button = v as ImageView
          upButtonConfig.command.invoke()
        }
      })
    }

    // Both views are toggled from the action's type, so at most one of them is visible.
    actionButton.setVisibleOrGone(config.action is ActionButtonConfig)
    actionIcon.setVisibleOrGone(config.action is ActionIconConfig)
    when (val action = config.action) {
      is ActionButtonConfig -> {
        actionButton.applyFrom(action.style)
        actionButton.text = action.label.evaluate(context)
        actionButton.setOnClickListener(object : DebouncedOnClickListener() {
          override fun doClick(v: View) {
            val button = v as NohoButton
            action.command.invoke()
          }
        })
        actionButton.isEnabled = action.isEnabled
      }
      is ActionIconConfig -> {
        actionIcon.setImageDrawable(context.getCustomDrawable(action.iconRes))
        actionIcon.contentDescription = action.tooltip.evaluate(context)
        actionIcon.setOnClickListener(object : DebouncedOnClickListener() {
          override fun doClick(v: View) {
            val button = v as ImageView
            action.command.invoke()
          }
        })
        actionIcon.isEnabled = action.isEnabled
      }
      // With no action both views are gone, but their earlier listeners and contents stay
      // attached.
      null -> Unit
    }
  }

  private fun bindViews() {
    upButton = findById(R.id.up_button)
    spacer = findViewById<Space>(R.id.spacer)!!
    title = findById(R.id.title)
    actionButton = findById(R.id.action_button)
    actionIcon = findById(R.id.action_icon)
    // Only the two image-only views are passed to CheatSheet; the text button is not.
    CheatSheet.setup(upButton)
    CheatSheet.setup(actionIcon)
  }

  companion object {
    /**
     * Finds the stable action bar within [view].
     */
    @JvmStatic fun findIn(view: View): NohoActionBar = view.findById(R.id.stable_action_bar)

    /**
     * Finds the stable action bar within this view.
     */
    fun View.findActionBar(): NohoActionBar = findIn(this)
  }
}
