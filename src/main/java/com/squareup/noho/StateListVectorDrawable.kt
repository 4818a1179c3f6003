package com.squareup.noho

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.SparseArray
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.squareup.sdk.reader.api.R
import org.xmlpull.v1.XmlPullParser

/**
 * A [StateListDrawable] whose items are vector drawables, each optionally inflated with its own style.
 *
 * ```
 * <selector>
 *     <item
 *         android:drawable="..."
 *         vectorStyle="..."
 *         defaultStyle="..."
 *         android:state_foo="true" />
 * </selector>
 * ```
 *
 * - **android:drawable**: a vector drawable reference, specified as a resource identifier. Required.
 *
 * - **vectorStyle**, *optional*: style applied to a new theme that is used to inflate the drawable.
 *
 * - **defaultStyle**, *optional*: style used instead when `vectorStyle` is not set.
 *
 * - any other attribute, e.g. **android:state\_pressed**, *optional*: a state of the item. A `true`
 * value requires the state, a `false` value requires its absence.
 *
 * Items without any style are inflated with the theme that was passed in.
 */
@Suppress("MemberVisibilityCanBePrivate")
class StateListVectorDrawable : StateListDrawable() {

  override fun inflate(
    resources: Resources,
    parser: XmlPullParser,
    attrs: AttributeSet,
    theme: Resources.Theme?
  ) {
    // A null theme is replaced by a new theme from these resources, so items without a style are
    // inflated against an empty theme.
    val currentTheme = theme ?: resources.newTheme()
    Companion.inflate(this, resources, parser, attrs, currentTheme)
  }

  companion object {
    const val VECTOR = "vector"
    private const val DRAWABLE = "drawable"
    private const val DEFAULT_STYLE = "defaultStyle"
    private const val STYLE = "vectorStyle"
    private const val ITEM = "item"

    /**
     * Passed as the default to getResourceId, so a missing attribute and an unresolved one both
     * read as NO_ID.
     */
    private const val NO_ID = 0

    private val ITEM_ATTRIBUTES = R.styleable.StateListVectorDrawableItem

    private val ITEM_STYLE = R.styleable.StateListVectorDrawableItem_vectorStyle
    private val ITEM_DEFAULT_STYLE = R.styleable.StateListVectorDrawableItem_defaultStyle
    private val ITEM_DRAWABLE = R.styleable.StateListVectorDrawableItem_android_drawable

    /** Name of the root tag expected by [create]. */
    const val SELECTOR = "selector"

    /**
     * Inflates the `selector` resource [drawableId] into a new [StateListDrawable].
     *
     * @param resources [Resources] to read the XML and the vector drawables from
     * @param drawableId the resource identifier of the selector
     * @param theme theme used for items that have no style of their own
     * @return a new drawable ready to be used
     */
    @JvmStatic fun create(
        resources: Resources,
        drawableId: Int,
        theme: Resources.Theme
    ): Drawable {
      val drawable = StateListDrawable()

      val xml: XmlResourceParser = resources.getXml(drawableId)

      try {
        // Inside the block, parser and attrs are the TagVisitor's own, both this
        // XmlResourceParser. A root tag other than selector throws IllegalArgumentException before
        // any item is read.
        TagVisitor(xml, xml).visitRoot(SELECTOR) { inflate(drawable, resources, parser, attrs, theme) }
      } finally {
        // Closed in finally so the parser is released even when inflation throws.
        xml.close()
      }

      return drawable
    }

    @Suppress("Reformat")
    internal fun inflate(
        stateListDrawable: StateListDrawable,
        resources: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme
    ) {
        // Scoped to one inflate call: items naming the same style share one Theme instead of each
        // getting a new one.
        val styleThemes = SparseArray<Resources.Theme>()
        var empty = true
        // Only item children are visited; other tags are skipped silently and do not clear the
        // empty flag.
        TagVisitor(parser, attrs).visitChildren(ITEM) {
            empty = false

            val states = mutableListOf<Int>()
            var defaultStyle = NO_ID
            var vectorStyle = NO_ID
            var drawableResId = NO_ID

            // Every attribute not handled by name becomes a state: its resource id when true, the
            // negated id when false, which StateListDrawable reads as "state must be absent".
            visitStyledAttributes(theme, ITEM_ATTRIBUTES) {
                when (name) {
                    STYLE -> vectorStyle = styled.getResourceId(ITEM_STYLE, NO_ID)
                    DEFAULT_STYLE -> defaultStyle = styled.getResourceId(ITEM_DEFAULT_STYLE, NO_ID)
                    DRAWABLE -> drawableResId = styled.getResourceId(ITEM_DRAWABLE, NO_ID)
                    else -> states.add(if (attrs.getAttributeBooleanValue(index, false)) nameResource else -nameResource)
                }
            }

            // An item without android:drawable fails with IllegalArgumentException that reports
            // the parser line.
            require(drawableResId != NO_ID) { "$DRAWABLE cannot be undefined at ${parser.lineNumber}" }

            // If no style is given use the original instance (passed theme)
            val logicalTheme = if (vectorStyle == NO_ID && defaultStyle == NO_ID) {
                theme
            } else {
                // If there's a vector-specific style use it, otherwise fall back to default style
                if (vectorStyle == NO_ID) {
                    // When both are set, vectorStyle wins and defaultStyle is ignored.
                    vectorStyle = defaultStyle
                }
                // Themes are cached per style
                styleThemes[vectorStyle] ?: resources.newTheme().apply {
                    // force = true lets the style overwrite attributes already present in the
                    // theme.
                    applyStyle(vectorStyle, true)
                    styleThemes.put(vectorStyle, this)
                }
            }

            val loweredDrawable = VectorDrawableCompat.create(resources, drawableResId, logicalTheme)
            // StateListDrawable uses the first item whose states match, so XML order is priority.
            // An item with no states matches everything and hides any item after it.
            stateListDrawable.addState(states.toIntArray(), loweredDrawable)
        }
        // A selector with no item children is rejected, rather than producing a drawable that
        // never draws.
        require(!empty) { "There are no ${ITEM}s" }
    }
  }
}
