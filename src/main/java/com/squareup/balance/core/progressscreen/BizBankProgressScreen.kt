/*
 * Describes a progress screen as immutable data: one of three states in ScreenData, plus an
 * onEvent callback that receives one of three Event objects. The screen can be wrapped as a legacy
 * Screen under either of two keys. The keys differ only by a -detail or -sheet suffix on the class
 * name, so one value can be registered under two distinct keys.
 */
package com.squareup.balance.core.progressscreen

import androidx.annotation.StringRes
import com.squareup.util.ViewString
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * Screen showing the loading, failed or succeeded state of a Biz Bank operation.
 */
public data class BizBankProgressScreen( val data: ScreenData,
  val onEvent: (Event) -> Unit, ) : V2Screen {
  public sealed class ScreenData {
    public data class Loading(
      @field:StringRes
      public val message: Int,
    ) : ScreenData()

    /**
     * Title and message are ViewString values rather than resource ids, while button labels are
     * resource ids; secondaryButtonText is -1 when omitted.
     */
    public data class Failed(
      public val title: ViewString,
      public val message: ViewString,
      @field:StringRes
      public val primaryButtonText: Int,
      @field:StringRes
      public val secondaryButtonText: Int = -1,
    ) : ScreenData()

    /**
     * Every field except primaryButtonText defaults to -1 or an empty map, so only that one must
     * be passed.
     */
    public data class Succeeded(
      @field:StringRes
      public val actionBarText: Int = -1,
      @field:StringRes
      public val title: Int = -1,
      @field:StringRes
      public val message: Int = -1,
      @field:StringRes
      public val primaryButtonText: Int,
      @field:StringRes
      public val secondaryButtonText: Int = -1,
      @field:StringRes
      public val helpText: Int = -1,
      public val messageArgs: Map<String, String> = emptyMap(),
    ) : ScreenData()
  }

  /**
   * Events carry no data, so singleton objects suffice and handlers tell them apart by identity.
   */
  public sealed class Event {
    public object GoBack : Event()

    public object PrimaryAction : Event()

    public object SecondaryAction : Event()
  }

  companion object {
    public val DETAIL_KEY: Screen.Key<BizBankProgressScreen, Unit> =
        Screen.Key<BizBankProgressScreen, Unit>("${BizBankProgressScreen::class.java.name}-detail")

    public val SHEET_KEY: Screen.Key<BizBankProgressScreen, Unit> =
        Screen.Key<BizBankProgressScreen, Unit>("${BizBankProgressScreen::class.java.name}-sheet")
  }
}

public fun BizBankProgressScreen.asDetailScreen(): Screen<*, *> =
    asScreen(BizBankProgressScreen.DETAIL_KEY)

public fun BizBankProgressScreen.asSheetScreen(): Screen<*, *> =
    asScreen(BizBankProgressScreen.SHEET_KEY)

/**
 * Both extension functions end here, passing the screen itself as the data and
 * WorkflowInput.disabled() as the input.
 */
private fun BizBankProgressScreen.asScreen(key: Screen.Key<BizBankProgressScreen, Unit>): Screen<*, *> =
    Screen(key, this, WorkflowInput.disabled())
