package com.squareup.mosaic.components

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.lists.IdParams
import com.squareup.resources.DimenModel
import com.squareup.resources.dp

/**
 * A [StandardUiModel] that stacks its sub models vertically in a [LinearLayout],
 * with optional [verticalPadding] and [horizontalPadding].
 */
data class VerticalStackUiModel<P>(
    override val params: P,
    var verticalPadding: DimenModel = 0.dp,
    var horizontalPadding: DimenModel = 0.dp,
    @PublishedApi internal val subModels: MutableList<UiModel<Params>> = mutableListOf()
) : StandardUiModel<LinearLayout, P>(), UiModelContext<VerticalStackUiModel.Params> {

  var defaultSpacing: DimenModel = 0.dp
    set(value) {
      field = value
      // Changing the default also resets the spacing for the next added model.
      currentSpacing = value
    }

  @PublishedApi internal var currentSpacing: DimenModel = 0.dp

  override fun createViewRef(context: Context): ViewRef<*, *> = VerticalStackViewRef(context)

  /**
   * Spacing is captured when params are created, so spacing() must come before the model it
   * affects.
   */
  override fun createParams() = Params(spacing = currentSpacing, height = HeightType.NORMAL)

  override fun add(model: UiModel<Params>) {
    subModels += model
    // A value from spacing() applies to one model only, then reverts to defaultSpacing.
    currentSpacing = defaultSpacing
  }

  /**
   * Adds sub models that extend to fill the remaining vertical space.
   */
  fun remaining(block: UiModelContext<Params>.() -> Unit) {
    block(object : UiModelContext<Params> {
      override fun createParams(): Params {
        return Params(
            spacing = this@VerticalStackUiModel.currentSpacing,
            height = HeightType.EXTEND
        )
      }

      // This does not reset spacing, so every model in the block shares it; the reset happens
      // after the block.
      override fun add(model: UiModel<Params>) {
        this@VerticalStackUiModel.subModels += model
      }
    })
    currentSpacing = defaultSpacing
  }

  /**
   * Overrides the gap before the next added model only.
   */
  fun spacing(spacing: DimenModel) {
    currentSpacing = spacing
  }

  data class Params @PublishedApi internal constructor(
      override var itemId: Int = 0,
      internal val spacing: DimenModel,
      internal val height: HeightType
  ) : IdParams

  /**
   * EXTEND uses height 0 with weight 1, so EXTEND items split the leftover height equally; NORMAL
   * wraps its content.
   */
  @PublishedApi
  internal enum class HeightType(val configure: (params: LinearLayout.LayoutParams) -> Unit) {
    /** Used for sub models added via [VerticalStackUiModel.add]. */
    NORMAL(
        configure = {
          it.height = WRAP_CONTENT
          it.weight = 0f
        }
    ),
    /** Used for sub models added via [VerticalStackUiModel.remaining]. */
    EXTEND(
        configure = {
          it.height = 0
          it.weight = 1f
        }
    )
  }
}

/**
 * Creates a [VerticalStackUiModel] with the supplied [P] as params,
 * and the [block] used to add components.
 */
fun< P> UiModelContext<P>.verticalStack(
    block: VerticalStackUiModel<P>.() -> Unit
) {
  add(
      VerticalStackUiModel(createParams())
          .also(block)
  )
}
