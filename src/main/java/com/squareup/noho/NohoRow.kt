/*
 * Draws a row made of an inflated label and optional child views for the value, sub-value,
 * description, leading icon, accessory, action and extra views, all inside one ConstraintLayout.
 * Each optional part is a FeatureProperty singleton that keeps its per-row state in a view tag,
 * and it adds or removes its child view as the value moves between shown and hidden. Every change
 * that can move views calls invalidateConstraints, which clears a flag and requests layout. The
 * next onMeasure then rebuilds a ConstraintSet: end-side items right to left, then value and
 * sub-value, then label and description, then start-side icons left to right.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.widget.TextViewCompat
import com.squareup.marketfont.MarketUtils
import com.squareup.sdk.reader.api.R
import com.squareup.util.getEnum
import com.squareup.util.nullIfBlank
import com.squareup.util.onClickDebounced
import com.squareup.util.styleAsTheme
import java.io.Serializable
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

/**
 * A row showing a label, with optional value, sub-value, description, leading icon, accessory,
 * action and extra views.
 */
open class NohoRow @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes val defStyleAttr: Int = R.attr.sqRowStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Additional views arranged on the end side of the row.
   */
  var extras: Array<View>? = null
    set(value) {
      // The old extras' views and arrangeables are removed before the new array is installed, so
      // replacing or nulling the array leaves no stale views in the end-side chain.
      field?.forEach { removeView(it) }
      // Only ExtraArrangeable entries are dropped, so the accessory and action providers stay
      // first in the list. Extras are appended after them and so are placed to the start side of
      // those items.
      rightArrangeableProviders.removeAll { it is ExtraArrangeable }
      field = value
      field?.let {
        // Every extra gets the same margin. In maybeUpdateConstraints an item's margin is the gap
        // to the next item placed on its start side.
        val margin = resources.getDimensionPixelOffset(R.dimen.noho_gap_8)
        it.forEach {
          addView(it)
          rightArrangeableProviders.add(ExtraArrangeable(it, margin))
        }
      }
      invalidateConstraints()
    }

  /**
   * Top padding of the row, applied as a constraint margin instead of view padding
   * (see [setPadding]).
   */
  var internalPaddingTop: Int = 0
    set(value) {
      // Used as a constraint margin on the top of the label, the value and the sub-value.
      field = value
      invalidateConstraints()
    }

  /**
   * Bottom padding of the row, applied as a constraint margin instead of view padding
   * (see [setPadding]).
   */
  var internalPaddingBottom: Int = 0
    set(value) {
      field = value
      invalidateConstraints()
    }

  /**
   * When true, end-side items and a lone value are centered on the label's top and bottom instead
   * of the row's.
   */
  var alignToLabel: Boolean by Delegates.observable(false) { _, _, _ -> invalidateConstraints() }

  /**
   * Start-side icon providers in placement order. The icon setter keeps at most one of them
   * holding a view.
   */
  private val leftArrangeableProviders = listOf<FeatureProperty<out Icon?, *>>(
      IconFeature, SimpleIconFeature, TextIconFeature
  )

  /**
   * Walked in order from the row's end edge toward its start. The list is mutable so extras can be
   * appended after the fixed features.
   */
  protected val rightArrangeableProviders = mutableListOf<ArrangeableProvider>(
      AccessoryFeature, ActionIconFeature, ActionLinkFeature
  )

  /**
   * Text shown on the end side of the row, before the accessory and actions.
   */
  var value: CharSequence? by ValueFeature

  /**
   * Text shown below [value].
   */
  var subValue: CharSequence? by SubValueFeature

  /**
   * Text shown below the label.
   */
  var description: CharSequence? by DescriptionFeature

  /**
   * Defaults to AccessoryType.NONE, which shows no accessory view.
   */
  var accessory: AccessoryType by AccessoryFeature

  /**
   * Comes from the inflated layout, unlike the feature views, which are created on demand.
   */
  private val labelView: NohoLabel

  init {
    inflate(context, R.layout.noho_row, this)

    labelView = findViewById<NohoLabel>(R.id.label)!!
    MarketUtils.configureOptimalPaintFlags(labelView.paint)

    // Features are initialized before the attributes are read. Instances created here take their
    // style ids from the XML, and the value, accessory and icon assignments below then use those
    // styles.
    ValueFeature.initializeInstance(this, attrs)
    SubValueFeature.initializeInstance(this, attrs)
    AccessoryFeature.initializeInstance(this, attrs)
    DescriptionFeature.initializeInstance(this, attrs)
    IconFeature.initializeInstance(this, attrs)
    SimpleIconFeature.initializeInstance(this, attrs)
    TextIconFeature.initializeInstance(this, attrs)
    ActionIconFeature.initializeInstance(this, attrs)
    ActionLinkFeature.initializeInstance(this, attrs)

    // Row-level attributes fall back to the Widget_Noho_Row style.
    context.obtainStyledAttributes(
        attrs, R.styleable.NohoRow, defStyleAttr, R.style.Widget_Noho_Row
    )
        .use {
          // Read before the icon is assigned below, because IconFeature uses minHeight as the icon
          // width and TextIconFeature uses it as the minimum width.
          minHeight = it.getDimensionPixelSize(R.styleable.NohoRow_android_minHeight, 0)
          @Suppress("DEPRECATION")
          it.getDimensionPixelOffset(R.styleable.NohoRow_android_padding, 0)
              .let { padding ->
                val paddingStart = it.getDimensionPixelOffset(
                    R.styleable.NohoRow_android_paddingStart, padding
                )
                val paddingEnd = it.getDimensionPixelOffset(R.styleable.NohoRow_android_paddingEnd,
                    padding)
                val paddingTop = it.getDimensionPixelOffset(R.styleable.NohoRow_android_paddingTop,
                    padding)
                val paddingBottom = it.getDimensionPixelOffset(
                    R.styleable.NohoRow_android_paddingBottom, padding
                )

                // Goes through the overridden setPadding, so top and bottom become internal
                // constraint margins.
                setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
              }

          alignToLabel = it.getBoolean(R.styleable.NohoRow_sqAlignToLabel, alignToLabel)

          val labelAppearanceId = it.getResourceId(R.styleable.NohoRow_sqLabelAppearance, 0)
          // A missing appearance gives resource id 0 here.
          labelView.apply(SquareTextAppearance.loadFromStyle(labelView.context, appearanceId = labelAppearanceId))
          label = it.getString(R.styleable.NohoRow_sqLabel)

          value = it.getString(R.styleable.NohoRow_sqValue)
          subValue = it.getString(R.styleable.NohoRow_sqSubValue)

          description = it.getString(R.styleable.NohoRow_sqDescription)

          // getEnum falls back to NONE; the !! asserts that the result is non-null.
          accessory = it.getEnum(R.styleable.NohoRow_sqAccessoryType,
              AccessoryType.values(), AccessoryType.NONE)!!

          // A zero background color selects a SimpleIcon; any other color gives a BoxedIcon with
          // that fill. For example, sqIcon set and sqIconBackground unset gives
          // SimpleIcon(iconId).
          val iconBackgroundColor = it.getColor(R.styleable.NohoRow_sqIconBackground, 0)
          val iconId = it.getResourceId(R.styleable.NohoRow_sqIcon, 0)
          if (iconId != 0) {
            icon = iconBackgroundColor.let { background ->
              if (background == 0) Icon.SimpleIcon(
                  iconId
              )
              else Icon.BoxedIcon(iconId, background)
            }
          }

          val textIcon = it.getString(R.styleable.NohoRow_sqTextIcon).orEmpty()
          // This runs after the drawable icon is assigned. If both attributes are present the text
          // icon wins, because assigning a TextIcon clears the other icon features.
          if (!textIcon.isBlank()) icon = Icon.TextIcon(textIcon, iconBackgroundColor)
        }
  }

  /**
   * The text appearance to apply to the label. Accepts arbitrary [TextAppearance] resources.
   */
  var labelAppearanceId: Int
    /**
     * Write-only: the setter restyles the label and the getter throws.
     */
    @Suppress("RedundantModalityModifier", "UNUSED_PARAMETER")
    set(value) {
      labelView.apply(
          SquareTextAppearance.loadFromStyle(labelView.context, appearanceId = value)
      )
    }
    get() {
      throw IllegalStateException("Cannot get a labelAppearanceId")
    }

  /**
   * The text appearance to apply to the value. Accepts arbitrary [TextAppearance] resources.
   */
  var valueAppearanceId: Int
    get() = ValueFeature.getStyleId(this)
    set(value) {
      // Creates the instance if needed and restyles any existing view. A view created later uses
      // the stored style.
      ValueFeature.setStyleId(this, value)
    }

  /**
   * The text appearance to apply to the description. Accepts arbitrary [TextAppearance] resources.
   */
  var descriptionAppearanceId: Int
    get() = DescriptionFeature.getStyleId(this)
    set(value) {
      DescriptionFeature.setStyleId(this, value)
    }

  /**
   * The style to apply to the leading icon.
   */
  var iconStyleId: Int
    get() = IconFeature.getStyleId(this)
    set(value) {
      // All three icon features get the same style, so whichever kind of icon is shown later picks
      // it up. The getter reads only IconFeature.
      IconFeature.setStyleId(this, value)
      SimpleIconFeature.setStyleId(this, value)
      TextIconFeature.setStyleId(this, value)
    }

  /**
   * The contents to set on the label. Accepts arbitrary [CharSequence]s to be shown as-is.
   */
  var label: CharSequence?
    get() = labelView.text.nullIfBlank()
    set(value) {
      // Text is trimmed on the way in. The getter maps blank text to null through nullIfBlank.
      labelView.text = value?.trim()
    }

  /**
   * The contents to set on the label. Accepts resource IDs referencing localizable [CharSequence]s.
   */
  @Suppress("RedundantModalityModifier")
  var labelId: Int
    set(@StringRes value) {
      label = context.getString(value)
    }
    get() = throw IllegalStateException("Cannot get a label id")

  /**
   * The contents to set on [value]. Accepts resource IDs referencing localizable [CharSequence]s.
   */
  var valueId: Int
    get() = throw IllegalStateException("Cannot get a value id")
    set(@StringRes value) {
      this.value = context.getString(value)
    }

  /**
   * The contents to set on the description. Accepts resource IDs referencing localizable
   * [CharSequence]s.
   */
  var descriptionId: Int
    set(@StringRes value) {
      description = context.getString(value)
    }
    get() = throw java.lang.IllegalStateException("Cannot get a description id")

  /**
   * Reads IconFeature first, then SimpleIconFeature, then TextIconFeature. The setter routes the
   * value to the one feature that handles its type and sets null on the others, which removes
   * their views. Null, BoxedIcon and PictureIcon all go to IconFeature.
   */
  var icon: Icon?
    get() = IconFeature.getValue(this, ::icon) ?: SimpleIconFeature.getValue(this, ::icon)
        ?: TextIconFeature.getValue(
            this, ::icon
        )
    set(value) = when (value) {
      is Icon.TextIcon -> {
        // The other features are cleared before the new one is set, so two icon views are never
        // left in the start-side chain.
        IconFeature.setValue(this, ::icon, null)
        SimpleIconFeature.setValue(this, ::icon, null)
        TextIconFeature.setValue(this, ::icon, value)
      }

      is Icon.SimpleIcon -> {
        TextIconFeature.setValue(this, ::icon, null)
        SimpleIconFeature.setValue(this, ::icon, value)
        IconFeature.setValue(this, ::icon, null)
      }

      else -> {
        TextIconFeature.setValue(this, ::icon, null)
        SimpleIconFeature.setValue(this, ::icon, null)
        IconFeature.setValue(this, ::icon, value)
      }
    }

  /**
   * Works like icon: ActionIcon and ActionLink each go to their own feature, and setting one nulls
   * the other. Null clears both.
   */
  var action: Action?
    get() = ActionIconFeature.getValue(this, ::action) ?: ActionLinkFeature.getValue(this, ::action)
    set(value) = when (value) {
      is Action.ActionIcon -> {
        ActionIconFeature.setValue(this, ::action, value)
        ActionLinkFeature.setValue(this, ::action, null)
      }

      is Action.ActionLink -> {
        ActionIconFeature.setValue(this, ::action, null)
        ActionLinkFeature.setValue(this, ::action, value)
      }

      else -> {
        ActionIconFeature.setValue(this, ::action, null)
        ActionLinkFeature.setValue(this, ::action, null)
      }
    }

  /**
   * False whenever the constraints must be rebuilt on the next measure.
   */
  private var constraintsUpdated = false

  /**
   * Horizontal padding stays real view padding, and vertical padding is zeroed and kept as
   * internal margins. Views tied to the parent's top and bottom with no margin, such as icons and
   * end-side items, therefore span the full row height, while the text views get the padding as
   * margins.
   */
  override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    super.setPadding(left, 0, right, 0)
    internalPaddingTop = top
    internalPaddingBottom = bottom
    invalidateConstraints()
  }

  /**
   * Only marks the constraints stale and requests layout; the work is deferred to onMeasure.
   */
  internal fun invalidateConstraints() {
    constraintsUpdated = false
    requestLayout()
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    // Rebuilding before super.onMeasure makes constraint changes made since the last pass apply to
    // this measure.
    maybeUpdateConstraints()
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  private fun maybeUpdateConstraints() {
    if (!constraintsUpdated) {
      // Cloning keeps each child's existing constraints; the connections below then overwrite the
      // relevant sides.
      val constraints = ConstraintSet()
      constraints.clone(this)

      // These three values describe where the next item attaches: a view id, the side of it, and
      // the gap.
      var anchorId = PARENT_ID
      var anchorSide = END
      var margin = 0

      // The first enabled item attaches to the parent's END with no margin, and each later one
      // attaches its END to the previous item's START using that item's margin. For example, with
      // the accessory shown (margin m), no action icon and an action link shown, the link's END
      // meets the accessory's START at m.
      rightArrangeableProviders.forEach {
        it.get(this)?.let {
          constraints.connect(it.id, END, anchorId, anchorSide, margin)
          if (alignToLabel) {
            constraints.connect(it.id, TOP, labelView.id, TOP)
            constraints.connect(it.id, BOTTOM, labelView.id, BOTTOM)
          } else {
            constraints.connect(it.id, TOP, PARENT_ID, TOP)
            constraints.connect(it.id, BOTTOM, PARENT_ID, BOTTOM)
          }
          anchorId = it.id
          anchorSide = START
          margin = it.margin
        }
      }

      // The label always starts at the top padding.
      constraints.connect(R.id.label, TOP, PARENT_ID, TOP, internalPaddingTop)

      val description = DescriptionFeature.instanceOrNull(this)
      // With a description, the label is pushed to the bottom of its box and stacked above the
      // description, and the description takes the bottom padding.
      if (description?.isEnabled == true) {
        labelView.setVerticalGravity(Gravity.BOTTOM)

        constraints.connect(R.id.label, BOTTOM, R.id.description, TOP, 0)
        constraints.connect(R.id.description, TOP, R.id.label, BOTTOM, description.margin)
        constraints.connect(R.id.description, BOTTOM, PARENT_ID, BOTTOM, internalPaddingBottom)
      } else {
        labelView.setVerticalGravity(Gravity.CENTER_VERTICAL)
        constraints.connect(R.id.label, BOTTOM, PARENT_ID, BOTTOM, internalPaddingBottom)
      }

      val value = ValueFeature.instanceOrNull(this)
      // The value attaches to whatever the end-side walk left as the anchor, or to the parent's
      // END if nothing is shown there.
      if (value?.isEnabled == true) {
        constraints.connect(R.id.value, END, anchorId, anchorSide, margin)

        // isEnabled was just checked, and it means the view is non-null.
        val valueLabel = value.view!!

        val subValue = SubValueFeature.instanceOrNull(this)
        // The sub-value is positioned only inside this branch, so it is laid out only while a
        // value is shown.
        if (subValue?.isEnabled == true) {
          valueLabel.setVerticalGravity(Gravity.BOTTOM)
          constraints.connect(R.id.value, TOP, PARENT_ID, TOP, internalPaddingTop)
          constraints.connect(R.id.value, BOTTOM, R.id.subValue, TOP, 0)
          constraints.connect(R.id.subValue, TOP, R.id.value, BOTTOM, subValue.margin)
          constraints.connect(R.id.subValue, BOTTOM, PARENT_ID, BOTTOM, internalPaddingBottom)
          constraints.connect(R.id.subValue, END, anchorId, anchorSide, margin)

          // The barrier sits at the start of whichever of value and sub-value is wider, so the
          // label stops before both.
          constraints.createBarrier(
              R.id.valuesBarrier, Barrier.START, R.id.value, R.id.subValue
          )
        } else {
          valueLabel.setVerticalGravity(Gravity.CENTER_VERTICAL)
          // A lone value follows the same label or parent centering as the end-side items.
          if (alignToLabel) {
            constraints.connect(R.id.value, TOP, labelView.id, TOP, 0)
            constraints.connect(R.id.value, BOTTOM, labelView.id, BOTTOM, 0)
          } else {
            constraints.connect(R.id.value, TOP, PARENT_ID, TOP, internalPaddingTop)
            constraints.connect(R.id.value, BOTTOM, PARENT_ID, BOTTOM, internalPaddingBottom)
          }

          constraints.createBarrier(R.id.valuesBarrier, Barrier.START, R.id.value)
        }
        // From here the label and description end at the values barrier, with the value's margin.
        anchorId = R.id.valuesBarrier
        anchorSide = START
        margin = value.margin
      }

      // With no value, the label and description end at the last end-side item, or at the parent's
      // END.
      constraints.connect(R.id.label, END, anchorId, anchorSide, margin)
      constraints.connect(R.id.description, END, anchorId, anchorSide, margin)

      // The anchor is reset so the start-side icons chain from the parent's START.
      anchorId = PARENT_ID
      anchorSide = START
      margin = 0
      // Each shown icon attaches to the previous anchor's END and to the parent's top and bottom
      // without padding margins, so it spans the full row height.
      leftArrangeableProviders.forEach { it.get(this)?.let {
        constraints.connect(it.id, START, anchorId, anchorSide, margin)
        constraints.connect(it.id, TOP, PARENT_ID, TOP)
        constraints.connect(it.id, BOTTOM, PARENT_ID, BOTTOM)
        anchorId = it.id
        anchorSide = END
        margin = it.margin
      } }

      // The label and description begin after the last icon, or at the parent's START if none is
      // shown.
      constraints.connect(R.id.label, START, anchorId, anchorSide, margin)
      constraints.connect(R.id.description, START, anchorId, anchorSide, margin)

      constraints.applyTo(this)
      // Set only after applyTo, so later measures skip the rebuild until something invalidates the
      // constraints again.
      constraintsUpdated = true
    }
  }

  /**
   * Returns the item to place for this row, or null when it currently shows nothing.
   */
  interface ArrangeableProvider {
    fun get(row: NohoRow): Arrangeable?
  }

  interface Arrangeable : ArrangeableProvider {
    val isEnabled: Boolean
    val id: Int
    val margin: Int

    /**
     * Disabled items return null, which is how maybeUpdateConstraints skips them.
     */
    override fun get(row: NohoRow) = if (!isEnabled) null else this
  }

  /**
   * Per-row state of one feature. view is null while hidden, value holds the last normalized value
   * even then, and styleId is used when the view is next created.
   */
  protected class FeatureInstance<T, V : View>(
    var view: V?,
    var value: T,
    @StyleRes var styleId: Int,
    override val margin: Int
  ) : Arrangeable {

    /**
     * Valid only while a view exists. The inherited get checks isEnabled first, so layout never
     * reads it when the view is null.
     */
    override val id: Int
      get() = view!!.id

    override val isEnabled: Boolean
      get() = view != null
  }

  /**
   * Always enabled while present in the list. The id is captured when the object is constructed.
   */
  internal class ExtraArrangeable(
    val view: View,
    override val margin: Int
  ) : Arrangeable {
    /**
     * Captured once from the view, so changing the extra's id afterwards does not change the id
     * used for layout.
     */
    override val id: Int = view.id

    override val isEnabled: Boolean = true
  }

  /**
   * A stateless singleton that serves as a property delegate for any number of rows. It keeps each
   * row's state in a tag keyed by viewId and creates or destroys that row's child view as its
   * value moves between shown and hidden.
   */
  protected abstract class FeatureProperty<T, V : View>(
    private val viewId: Int,
    @DimenRes private val marginId: Int,
    @AttrRes private val styleAttrId: Int,
    @StyleableRes private val styleableId: Int,
    @StyleRes private val defStyleRes: Int,
    private val defaultValue: T
  ) : ArrangeableProvider {

    fun getStyleId(row: NohoRow): Int {
      // Returns 0 when the row has no instance yet.
      return instanceOrNull(row)?.styleId ?: 0
    }

    fun setStyleId(row: NohoRow, @StyleRes styleId: Int) {
      // Creates the state on demand, so a style set before any value is stored and used when the
      // view is later created.
      val instance = instance(row)
      instance.styleId = styleId

      instance.view?.let {
        updateStyleId(it, styleId, row, instance)
      }
    }

    /**
     * This two-argument hook does nothing by default. The four-argument version forwards to it
     * unless a feature overrides that version instead, as IconFeature does.
     */
    protected open fun updateStyleId(
      view: V,
      @StyleRes styleId: Int
    ) {
      // Child classes may override
    }

    protected open fun updateStyleId(
      view: V,
      @StyleRes styleId: Int,
      row: NohoRow,
      instance: FeatureInstance<T, V>
    ) {
      updateStyleId(view, styleId)
    }

    override fun get(row: NohoRow): Arrangeable? = instanceOrNull(row)?.get(row)

    // The instance is kept as a view tag on the row, keyed by the feature's view id.
    fun instanceOrNull(row: NohoRow): FeatureInstance<T, V>? =
      row.getTag(viewId) as? FeatureInstance<T, V>

    /**
     * A lazily created instance gets null attrs, so its style comes only from the row's default
     * style attribute or from defStyleRes.
     */
    private fun instance(row: NohoRow): FeatureInstance<T, V> =
      instanceOrNull(row) ?: createInstance(row, null)

    private fun createInstance(
      row: NohoRow,
      attrs: AttributeSet?
    ): FeatureInstance<T, V> {
      val margin = row.resources.getDimensionPixelOffset(marginId)

      val instance = FeatureInstance<T, V>(
          view = null,
          value = defaultValue,
          styleId = if (styleableId == 0) defStyleRes else run {
            row.context.obtainStyledAttributes(
                attrs, R.styleable.NohoRow, row.defStyleAttr, 0
            )
                .use {
                  it.getResourceId(styleableId, defStyleRes)
                }
          },
          margin = margin
      )

      // View.setTag with a key needs an application resource id; viewId is an R.id, which meets
      // that rule.
      row.setTag(viewId, instance)
      return instance
    }

    operator fun getValue(
      thisRef: NohoRow,
      property: KProperty<*>
    ): T {
      // Falls back to defaultValue when there is no instance or its stored value is null.
      return instanceOrNull(thisRef)?.value ?: defaultValue
    }

    operator fun setValue(
      thisRef: NohoRow,
      property: KProperty<*>,
      valueToSet: T
    ) {
      // The text features map blank input to null here, so "  " hides the view just as null does.
      val value = normalize(valueToSet)

      if (shouldShowFor(value)) {
        val instance = instance(thisRef)
        val view = instance.view
            ?: create(thisRef, instance.styleId).also {
              it.id = viewId
              // The child keeps no saved instance state, so its contents come only from this
              // property.
              it.isSaveEnabled = false
              thisRef.addView(it)
              // The layout is invalidated only when a view is added. Changing the value in an
              // existing view does not rebuild the constraints.
              thisRef.invalidateConstraints()
            }
        instance.view = view
        instance.value = value
        doSetValue(thisRef, instance)
      } else {
        // Hiding a value that never had an instance creates none.
        instanceOrNull(thisRef)?.let { instance ->
          instance.view?.let {
            destroy(thisRef, it)
            thisRef.invalidateConstraints()
          }
          instance.view = null
          instance.value = value
        }
      }
    }

    /**
     * Creates state only when the XML sets this feature's style attribute, found by scanning the
     * raw attribute names.
     */
    fun initializeInstance(
      row: NohoRow,
      attrs: AttributeSet?
    ) {
      attrs?.apply {
        (0 until attributeCount)
            .find { getAttributeNameResource(it) == styleAttrId }
            ?.let {
              createInstance(row, attrs)
            }
      }
    }

    protected open fun doSetValue(
      row: NohoRow,
      instance: FeatureInstance<T, V>
    ) {
      // Called only after setValue has assigned the view, so the !! holds.
      doSetValue(instance.view!!, instance.value)
    }

    protected open fun doSetValue(
      view: V,
      value: T
    ) {
      // Each feature in this class overrides one of the two doSetValue forms.
      throw NotImplementedError("An operation is not implemented: Please override doSetValue")
    }

    protected fun destroy(
      row: NohoRow,
      view: View
    ) {
      row.removeView(view)
    }

    protected abstract fun create(
      row: NohoRow,
      @StyleRes styleId: Int
    ): V

    protected abstract fun shouldShowFor(value: T): Boolean
    /**
     * Identity by default; the text features override it to drop blank text.
     */
    protected open fun normalize(value: T): T = value
  }

  /**
   * Handles the end-side value text; blank or null text hides it.
   */
  private object ValueFeature : FeatureProperty<CharSequence?, NohoLabel>(
      R.id.value, R.dimen.noho_row_gap_size, R.attr.sqValueAppearance,
      R.styleable.NohoRow_sqValueAppearance, R.style.TextAppearance_Widget_Noho_Row_Value, null
  ) {

    override fun updateStyleId(view: NohoLabel, styleId: Int) {
      view.apply(SquareTextAppearance.loadFromStyle(view.context, appearanceId = styleId))
    }

    override fun normalize(value: CharSequence?): CharSequence? = value.nullIfBlank()

    override fun create(row: NohoRow, styleId: Int): NohoLabel {
      return NohoLabel(row.context).apply {
        background = null
        ValueFeature.updateStyleId(this, styleId)
        isDuplicateParentStateEnabled = true
        // Sized to its text in both directions.
        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
      }
    }

    override fun doSetValue(view: NohoLabel, value: CharSequence?) {
      view.text = value
    }

    override fun shouldShowFor(value: CharSequence?) = value != null

  }

  /**
   * Handles the line under the value; it is placed only while the value is shown.
   */
  private object SubValueFeature : FeatureProperty<CharSequence?, NohoLabel>(
      R.id.subValue, R.dimen.noho_gap_4, R.attr.sqSubValueAppearance,
      R.styleable.NohoRow_sqSubValueAppearance, R.style.TextAppearance_Widget_Noho_Row_SubValue,
      null
  ) {

    override fun updateStyleId(view: NohoLabel, styleId: Int) {
      view.apply(SquareTextAppearance.loadFromStyle(view.context, appearanceId = styleId))
    }

    override fun normalize(value: CharSequence?): CharSequence? = value.nullIfBlank()

    override fun create(row: NohoRow, styleId: Int): NohoLabel {
      return NohoLabel(row.context).apply {
        background = null
        SubValueFeature.updateStyleId(this, styleId)
        isDuplicateParentStateEnabled = true
        // The height is left to constraints, so it fills from the value's bottom down to the
        // bottom padding.
        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, MATCH_CONSTRAINT)
      }
    }

    override fun doSetValue(view: NohoLabel, value: CharSequence?) {
      view.text = value
    }

    override fun shouldShowFor(value: CharSequence?) = value != null

  }

  /**
   * Handles the description under the label.
   */
  private object DescriptionFeature : FeatureProperty<CharSequence?, NohoLabel>(
      R.id.description, R.dimen.noho_gap_4, R.attr.sqDescriptionAppearance,
      R.styleable.NohoRow_sqDescriptionAppearance,
      R.style.TextAppearance_Widget_Noho_Row_Description, null
  ) {

    override fun updateStyleId(view: NohoLabel, styleId: Int) {
      view.apply(SquareTextAppearance.loadFromStyle(view.context, appearanceId = styleId))
    }

    override fun normalize(value: CharSequence?): CharSequence? = value.nullIfBlank()

    override fun create(row: NohoRow, styleId: Int): NohoLabel {
      return NohoLabel(row.context).apply {
        background = null
        DescriptionFeature.updateStyleId(this, styleId)
        isDuplicateParentStateEnabled = true
        // The width is left to constraints, so it stretches between the label's start and end
        // anchors.
        layoutParams = ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT)
      }
    }

    override fun doSetValue(view: NohoLabel, value: CharSequence?) {
      view.text = value
    }

    override fun shouldShowFor(value: CharSequence?) = value != null

  }

  /**
   * An action is shown either as an icon or as a text link, each with an optional click handler.
   */
  sealed class Action {
    data class ActionIcon(
      @DrawableRes val drawableId: Int,
      val handler: (() -> Unit)? = null
    ) : Action()

    data class ActionLink(
      val text: String,
      val handler: (() -> Unit)? = null
    ) : Action()
  }

  private object ActionIconFeature : FeatureProperty<Action.ActionIcon?, AppCompatImageView>(
      R.id.actionIcon, R.dimen.noho_row_accessory_gap_size, R.attr.sqActionIconStyle,
      R.styleable.NohoRow_sqActionIconStyle, R.style.Widget_Noho_Row_ActionIcon, null
  ) {

    override fun create(row: NohoRow, styleId: Int): AppCompatImageView {
      return AppCompatImageView(row.context).apply {
        // Tint, width and height are read from the style applied as a theme. Missing sizes become
        // 0.
        row.context.styleAsTheme(styleId).obtainStyledAttributes(R.styleable.NohoRow_ActionIcon)
            .use {
              supportImageTintMode = PorterDuff.Mode.SRC_ATOP
              supportImageTintList = it.getColorStateList(R.styleable.NohoRow_ActionIcon_android_tint)
              // The icon takes the row's pressed and other states, so the tint list follows them.
              isDuplicateParentStateEnabled = true
              val width = it.getDimensionPixelSize(R.styleable.NohoRow_ActionIcon_android_width, 0)
              val height =
                it.getDimensionPixelSize(R.styleable.NohoRow_ActionIcon_android_height, 0)
              layoutParams = ConstraintLayout.LayoutParams(width, height)
            }
      }
    }

    override fun doSetValue(
      view: AppCompatImageView,
      value: Action.ActionIcon?
    ) {
      // setValue calls this only for non-null values. A null handler clears the listener, so a
      // reused view does not keep the previous action's handler.
      value?.let {
        view.setImageResource(it.drawableId)
        val handler = it.handler
        if (handler != null) {
          view.onClickDebounced {
            handler()
          }
        } else {
          view.setOnClickListener(null)
        }
      } ?: throw IllegalArgumentException("doSetValue called for null actionIcon!")
    }

    override fun shouldShowFor(value: Action.ActionIcon?) = value != null

  }

  /**
   * Handles the text form of an action on the end side.
   */
  private object ActionLinkFeature : FeatureProperty<Action.ActionLink?, NohoLabel>(
      R.id.actionLink, R.dimen.noho_row_accessory_gap_size, R.attr.sqActionLinkAppearance,
      R.styleable.NohoRow_sqActionLinkAppearance, R.style.TextAppearance_Widget_Noho_Row_ActionLink,
      null
  ) {

    override fun updateStyleId(view: NohoLabel, styleId: Int) {
      view.apply(SquareTextAppearance.loadFromStyle(view.context, appearanceId = styleId))
    }

    override fun create(row: NohoRow, styleId: Int): NohoLabel {
      return NohoLabel(row.context).apply {
        background = null
        ActionLinkFeature.updateStyleId(this, styleId)

        // Unlike the value labels, the link does not copy the parent's state, so it keeps its own
        // pressed state.
        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
      }
    }

    override fun doSetValue(
      view: NohoLabel,
      value: Action.ActionLink?
    ) {
      // A null handler clears the previous listener on the reused view.
      value?.let {
        view.text = it.text
        val handler = it.handler
        if (handler != null) {
          view.onClickDebounced {
            handler()
          }
        } else {
          view.setOnClickListener(null)
        }
      } ?: throw IllegalArgumentException("doSetValue called for null actionLink!")
    }

    override fun shouldShowFor(value: Action.ActionLink?) = value != null
  }

  /**
   * Handles the trailing accessory image; it is hidden when the type is NONE.
   */
  private object AccessoryFeature : FeatureProperty<AccessoryType, AppCompatImageView>(
      R.id.accessory, R.dimen.noho_row_accessory_gap_size, R.attr.sqAccessoryStyle,
      R.styleable.NohoRow_sqAccessoryStyle, R.style.Widget_Noho_Row_Accessory, AccessoryType.NONE
  ) {

    /**
     * Compared by identity with the NONE constant.
     */
    override fun shouldShowFor(value: AccessoryType) = value !== AccessoryType.NONE

    override fun create(row: NohoRow, styleId: Int): AppCompatImageView {
      return AppCompatImageView(row.context).apply {
        row.context.styleAsTheme(styleId).obtainStyledAttributes(R.styleable.NohoRow_Accessory)
            .use {
              supportImageTintMode = PorterDuff.Mode.SRC_ATOP
              supportImageTintList = it.getColorStateList(R.styleable.NohoRow_Accessory_android_tint)
              isDuplicateParentStateEnabled = true
              val width = it.getDimensionPixelSize(R.styleable.NohoRow_Accessory_android_width, 0)
              val height = it.getDimensionPixelSize(R.styleable.NohoRow_Accessory_android_height, 0)
              layoutParams = ConstraintLayout.LayoutParams(width, height)
            }
      }
    }

    override fun doSetValue(
      view: AppCompatImageView,
      value: AccessoryType
    ) {
      view.setImageResource(value.drawableId)
    }
  }

  /**
   * Handles BoxedIcon and PictureIcon, because the icon setter sends every type except SimpleIcon
   * and TextIcon here.
   */
  private object IconFeature : FeatureProperty<Icon?, AppCompatImageView>(
      R.id.icon, R.dimen.noho_row_gap_size, R.attr.sqIconStyle, R.styleable.NohoRow_sqIconStyle,
      R.style.Widget_Noho_Row_Icon, null
  ) {

    override fun create(row: NohoRow, styleId: Int): AppCompatImageView {
      return AppCompatImageView(row.context).apply {
        // As wide as the row's minHeight and as tall as its constraints allow. For example,
        // minHeight 48px gives a 48px-wide icon that spans the row height.
        layoutParams = ConstraintLayout.LayoutParams(row.minHeight, MATCH_CONSTRAINT)
      }
    }

    /**
     * A style change reruns doSetValue so the tint is re-read from the new style.
     */
    override fun updateStyleId(
      view: AppCompatImageView,
      styleId: Int,
      row: NohoRow,
      instance: FeatureInstance<Icon?, AppCompatImageView>
    ) {
      doSetValue(row, instance)
    }

    override fun doSetValue(
      row: NohoRow,
      instance: FeatureInstance<Icon?, AppCompatImageView>
    ) {
      instance.apply {
        // Safe here because updateStyleId runs only when a view exists, and a view exists only
        // while a non-null value is shown.
        val view = view!!
        val value = value!!
        view.context.styleAsTheme(styleId)
            .obtainStyledAttributes(R.styleable.NohoRow_Icon)
            .use {
              // A boxed icon fills its background with the color and draws the image centered,
              // tinted with colorForegroundInverse from the style.
              if (value is Icon.BoxedIcon) {
                view.setBackgroundColor(value.background)
                view.setImageResource(value.id)
                view.scaleType = ImageView.ScaleType.CENTER
                view.supportImageTintMode = PorterDuff.Mode.SRC_ATOP
                view.supportImageTintList = it.getColorStateList(
                    R.styleable.NohoRow_Icon_android_colorForegroundInverse
                )
              } else if (value is Icon.PictureIcon) {
                // A picture fills the box cropped, with no background and no tint.
                view.background = null
                view.setImageDrawable(value.provider(view.context))
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.supportImageTintMode = null
                view.supportImageTintList = null
              }
            }
      }
    }

    override fun shouldShowFor(value: Icon?) = value != null

  }

  sealed class Icon : Serializable {
    data class SimpleIcon
    constructor(@DrawableRes val id: Int) : Icon()

    data class BoxedIcon
    constructor(
      @DrawableRes val id: Int,
      @ColorInt val background: Int
    ) : Icon()

    data class TextIcon
    constructor(
      val text: String,
      @ColorInt val background: Int,
      @DrawableRes val shapeId: Int = 0
    ) : Icon()

    /**
     * The drawable is built from the view's context each time the value is applied. The
     * resource-id constructor wraps getCustomDrawable.
     */
    data class PictureIcon(val provider: Context.() -> Drawable) : Icon() {
      constructor(@DrawableRes drawableId: Int) : this(
          {
            getCustomDrawable(drawableId)
          }
      )
    }
  }

  /**
   * Handles SimpleIcon. It shares its style attribute and default style with IconFeature.
   */
  private object SimpleIconFeature : FeatureProperty<Icon.SimpleIcon?, AppCompatImageView>(
      R.id.simpleIcon, R.dimen.noho_row_gap_size, R.attr.sqIconStyle,
      R.styleable.NohoRow_sqIconStyle, R.style.Widget_Noho_Row_Icon, null
  ) {

    override fun updateStyleId(
      view: AppCompatImageView,
      styleId: Int
    ) {
      view.context.styleAsTheme(styleId)
          .obtainStyledAttributes(R.styleable.NohoRow_Icon)
          .use {
            val colorTint = it.getColorStateList(R.styleable.NohoRow_Icon_android_colorForeground)
            // Without a colorForeground in the style, DST mode leaves the image untinted.
            view.supportImageTintMode = if (colorTint != null) PorterDuff.Mode.SRC_ATOP
            else PorterDuff.Mode.DST
            view.supportImageTintList = colorTint
          }
    }

    override fun create(
      row: NohoRow,
      styleId: Int
    ): AppCompatImageView {
      return AppCompatImageView(row.context).apply {
        row.context.styleAsTheme(styleId)
            .obtainStyledAttributes(R.styleable.NohoRow_Icon)
            .use {
              background = null
              scaleType = ImageView.ScaleType.CENTER
              val width = it.getDimensionPixelSize(R.styleable.NohoRow_Icon_android_width, 0)
              val height = it.getDimensionPixelSize(R.styleable.NohoRow_Icon_android_height, 0)
              layoutParams = ConstraintLayout.LayoutParams(width, height)
            }

        // Applies the tint after the size and scale type are set.
        SimpleIconFeature.updateStyleId(this, styleId)
      }
    }

    override fun doSetValue(
      view: AppCompatImageView,
      value: Icon.SimpleIcon?
    ) {
      value?.let {
        view.setImageResource(it.id)
      } ?: throw IllegalArgumentException("doSetValue called for null simpleIcon!")
    }

    override fun shouldShowFor(value: Icon.SimpleIcon?) = value != null

  }

  /**
   * Handles TextIcon. With no style attribute or styleable, its style is
   * TextAppearance_Widget_Noho_Row_TextIcon unless iconStyleId replaces it.
   */
  private object TextIconFeature : FeatureProperty<Icon.TextIcon?, AppCompatTextView>(
      R.id.textIcon, R.dimen.noho_row_gap_size, 0, 0,
      R.style.TextAppearance_Widget_Noho_Row_TextIcon, null
  ) {

    override fun create(row: NohoRow, styleId: Int): AppCompatTextView {
      return AppCompatTextView(row.context).apply {
        TextViewCompat.setTextAppearance(this, styleId)
        MarketUtils.configureOptimalPaintFlags(paint)
        // A minimum width of minHeight keeps short text at least as wide as the row's minimum
        // height.
        minWidth = row.minHeight

        gravity = Gravity.CENTER

        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, MATCH_CONSTRAINT)
      }
    }

    override fun updateStyleId(
      view: AppCompatTextView,
      styleId: Int
    ) {
      TextViewCompat.setTextAppearance(view, styleId)
    }

    override fun doSetValue(
      view: AppCompatTextView,
      value: Icon.TextIcon?
    ) {
      value?.let {
        view.text = it.text
        // A shapeId of 0 gives a box filled with the color at full row height. Otherwise the shape
        // drawable sets the size at its intrinsic dimensions and is tinted only when the color is
        // non-zero.
        if (it.shapeId == 0) {
          view.setBackgroundColor(it.background)
          view.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, MATCH_CONSTRAINT)
        } else {
          view.background = view.context.getCustomDrawable(it.shapeId).apply {
            if (it.background != 0) {
              setTint(it.background)
              setTintMode(PorterDuff.Mode.SRC_ATOP)
            }
          }

          // Replaces the layout params each time the value is applied, sizing the view to the
          // shape drawable.
          view.layoutParams = ConstraintLayout.LayoutParams(
              view.background.intrinsicWidth, view.background.intrinsicHeight
          )
        }
      } ?: throw IllegalArgumentException("doSetValue called for null textIcon!")
    }

    override fun shouldShowFor(value: Icon.TextIcon?) = value != null

  }
}
