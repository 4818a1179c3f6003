package com.squareup.cardreader.ui.api

/**
 * A guide for what flavor of error display to use: immediate business logic error, or warning screen
 *
 * @property tamperErrorDisplayType The display type for a tamper event
 * @property useChipCardDisplayType The display type for a chip card warning
 */
interface DipperUiErrorDisplayTypeSelector {
  /**
   * Each event kind is read separately, so a selector may mix display types.
   */
  val tamperErrorDisplayType: DisplayType
  val useChipCardDisplayType: DisplayType

  /**
   * @property DEFAULT Only show business logic errors without an animation
   * @property CONCRETE_WARNING_SCREEN Additionally show an animation warning screen instead of the default error display
   */
  enum class DisplayType {
    DEFAULT,
    CONCRETE_WARNING_SCREEN
  }

  /**
   * Always shows default business logic error display
   */
  object UseDefaultDisplayType : DipperUiErrorDisplayTypeSelector {
    /**
     * Both properties are fixed together. Use UseConcreteWarningScreen to switch both event kinds
     * at once.
     */
    override val tamperErrorDisplayType = DisplayType.DEFAULT
    override val useChipCardDisplayType = DisplayType.DEFAULT
  }

  /**
   * Shows an error animation instead of the default error display
   */
  object UseConcreteWarningScreen : DipperUiErrorDisplayTypeSelector {
    override val tamperErrorDisplayType = DisplayType.CONCRETE_WARNING_SCREEN
    override val useChipCardDisplayType = DisplayType.CONCRETE_WARNING_SCREEN
  }
}
