/*
 * Drives an accessible PIN keypad by inflating its layout into the screen container and reacting
 * to a stream of AccessibleKeypadScreen renderings. Each rendering sets the title and the
 * masked-digit stars. While TalkBack is on, changes in the try state and in the digit count are
 * spoken aloud. Changes in which digit block to show move that block to a reported center and dim
 * the surrounding text. Once the screen is waiting for the keypad layout and the root view has
 * laid out, the on-screen rectangles and sizes are sent back through the screen.
 */
package com.squareup.securetouch.accessibility

import android.content.res.Resources
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.accessibility.Accessibility
import com.squareup.accessibility.AccessibilitySettings
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.marketfont.MarketTextView
import com.squareup.noho.inflateViewInNightMode
import com.squareup.register.widgets.GlassSpinner
import com.squareup.register.widgets.GlassSpinnerState
import com.squareup.sdk.reader.api.R
import com.squareup.securetouch.MotionReleaseEventDevOnly
import com.squareup.securetouch.MotionTouchEventDevOnly
import com.squareup.securetouch.PinFirstTry
import com.squareup.securetouch.PinLastTry
import com.squareup.securetouch.PinRetry
import com.squareup.securetouch.SecureKey
import com.squareup.securetouch.SecureTouchAccessibilityKeypadActive
import com.squareup.securetouch.SecureTouchPoint
import com.squareup.securetouch.SecureTouchRect
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.WaitingForKeypadLayout
import com.squareup.securetouch.accessibility.AccessibleKeypadScreen.AccessibleKeypadScreenData.WaitingForReader
import com.squareup.thread.Main
import com.squareup.ui.StarGroup
import com.squareup.util.Res
import com.squareup.util.dpToPxRounded
import com.squareup.util.findById
import com.squareup.util.getFloatCompat
import com.squareup.util.rx2.Observables
import com.squareup.util.setInvisible
import com.squareup.util.setVisible
import com.squareup.util.subscribeWith
import com.squareup.util.unsubscribeOnDetach
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

/**
 * Displays an accessible keypad for PIN entry.
 */
class AccessibleKeypadCoordinator(
  private val screens: Observable<out Screen<*, *>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  @Main private val mainThread: Scheduler,
  private val glassSpinner: GlassSpinner,
  private val accessibilitySettings: AccessibilitySettings
) : Coordinator() {

  /**
   * Bridges the root layout listener into Rx; being a PublishRelay it keeps no value, so layout
   * passes before the combineLatest subscription in attach are not seen.
   */
  private val rootLayoutChange = PublishRelay.create<Unit>()

  /**
   * All set during attach, by bindViews or directly, before any subscription reads them; touching
   * them earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var resources: Resources
  private lateinit var rootLayout: ConstraintLayout
  private lateinit var accessibilityKeypadArea: View
  private lateinit var keypadTitle: MarketTextView
  private lateinit var digitsOneThroughNine: ConstraintLayout
  private lateinit var digitZero: ConstraintLayout
  private lateinit var cancelButton: ImageView
  private lateinit var starGroup: StarGroup

  /**
   * Computed once, on the first digit display after layout, and then cached, so later size changes
   * of rootLayout are not reflected; e.g. a 1080x1920 root gives (540, 960).
   */
  private val centerOfScreen: SecureTouchPoint by lazy {
    SecureTouchPoint(
        (rootLayout.right - rootLayout.left) / 2,
        (rootLayout.bottom - rootLayout.top) / 2
    )
  }

  override fun attach(view: View) {
    inflateInNightMode(view)
    bindViews(view)

    // Keeps the glass spinner shown or hidden for as long as the view is attached, driven by
    // spinnerState through the transform below.
    glassSpinner.showOrHideSpinner(view.context)
        .unsubscribeOnDetach(view)
    resources = view.resources

    screens.subscribeWith(view) { screen ->
      update(screen.unwrapV2Screen as AccessibleKeypadScreen, buyerLocaleOverride.buyerRes)
    }

    // Only passes while TalkBack is enabled; since distinctUntilChanged sits after the filter,
    // turning TalkBack off and on again without a change in pinEntryState does not repeat the
    // instructions.
    Observables
        .combineLatest(screens, accessibilitySettings.talkBackState)
        .filter { (_, talkBackEnabled) -> talkBackEnabled }
        .distinctUntilChanged { (screen, _) ->
          (screen.data as AccessibleKeypadScreen).screenData.pinEntryState
        }
        .subscribeWith(view) { (screen) ->
          announceInstructions(screen.unwrapV2Screen as AccessibleKeypadScreen, buyerLocaleOverride)
        }

    // The 250 ms debounce collapses quick key presses into one announcement of the latest count,
    // e.g. entering 3 then 4 digits within that window speaks only "4".
    Observables
        .combineLatest(screens, accessibilitySettings.talkBackState)
        .filter { (_, talkBackEnabled) -> talkBackEnabled }
        .distinctUntilChanged { (screen, _) ->
          (screen.data as AccessibleKeypadScreen).screenData.digitsEntered
        }
        .debounce(250, TimeUnit.MILLISECONDS, mainThread)
        .subscribeWith(view) { (screen) ->
          maybeAnnounceDigitsEntered(
              view,
              (screen.unwrapV2Screen as AccessibleKeypadScreen).screenData.digitsEntered,
              buyerLocaleOverride
          )
        }

    // Redraws the digit blocks only when displayInputDigits changes, after a 30 ms settle, with
    // the spinner transform applied to the same stream.
    screens
        .compose(
            glassSpinner.spinnerTransformRx2 { (data) -> spinnerState(data as AccessibleKeypadScreen) }
        )
        .distinctUntilChanged { screen ->
          (screen.data as AccessibleKeypadScreen).screenData.displayInputDigits
        }
        .debounce(30, TimeUnit.MILLISECONDS, mainThread)
        .subscribeWith(view) { displayKeypad(it.unwrapV2Screen as AccessibleKeypadScreen) }

    // combineLatest needs both a screen and at least one layout pass, so the layout is reported
    // only after the root has real bounds, and again on each later layout pass while in
    // WaitingForKeypadLayout.
    Observables
        .combineLatest(screens, rootLayoutChange)
        .filter { (screen) ->
          (screen.data as AccessibleKeypadScreen).screenData is WaitingForKeypadLayout
        }
        .subscribeWith(view) { (screen) ->
          sendLayout(screen.unwrapV2Screen as AccessibleKeypadScreen)
        }

    // Added last so the first layout pass reaches the already subscribed combineLatest above.
    rootLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
      rootLayoutChange.accept(Unit)
    }
  }

  private fun bindViews(view: View) {
    rootLayout = view.findById(R.id.secure_touch_accessible_layout)
    accessibilityKeypadArea = view.findById(R.id.accessible_keypad_bounding_box)
    digitsOneThroughNine = view.findById(R.id.keypad_digits_1_through_9)
    digitZero = view.findById(R.id.keypad_digit_0)
    cancelButton = view.findById(R.id.cancel_button)
    keypadTitle = view.findById(R.id.accessible_keypad_title)
    starGroup = view.findById(R.id.star_group)
  }

  /**
   * Reports where the cancel button and keypad area sit in window coordinates, plus margin and
   * digit radius in pixels, through the screen's onKeypadActive callback.
   */
  private fun sendLayout(screen: AccessibleKeypadScreen) {
    screen.onKeypadActive(
        SecureTouchAccessibilityKeypadActive(
            mapOf(
                SecureKey.Cancel to cancelButton.globalVisibleRect,
                SecureKey.AccessibilityKeypadArea to accessibilityKeypadArea.globalVisibleRect
            ),
            resources.getDimensionInPx(R.dimen.accessible_keypad_margin),
            resources.getDimensionInPx(R.dimen.accessible_keypad_digit_radius)
        )
    )
  }

  private fun update(
    screen: AccessibleKeypadScreen,
    buyerRes: Res
  ) {
    keypadTitle.text = buyerRes.getString(screen.toTitleResource())
    cancelButton.reportTouchEventsDevOnly(screen)
    accessibilityKeypadArea.reportTouchEventsDevOnly(screen)

    // Caps the star display at 12, e.g. 15 entered digits show 12 stars; stars stay invisible at
    // zero so the row keeps its space.
    val digitsEntered = screen.screenData.digitsEntered.coerceAtMost(12)
    starGroup.setExpectedStarCount(digitsEntered)
    starGroup.starCount = digitsEntered
    starGroup.visibility = if (digitsEntered > 0) View.VISIBLE else View.INVISIBLE
  }

  private fun announceInstructions(
    screen: AccessibleKeypadScreen,
    buyerLocaleOverride: BuyerLocaleOverride
  ) {
    // Lowercased in the buyer's locale before being spoken.
    val string = buyerLocaleOverride.buyerRes.getString(screen.toTitleResource(true))
        .lowercase(buyerLocaleOverride.buyerLocale)
    Accessibility.announceForAccessibility(keypadTitle, string)
  }

  private fun maybeAnnounceDigitsEntered(
    view: View,
    digitsEntered: Int,
    buyerLocaleOverride: BuyerLocaleOverride
  ) {
    val resources = buyerLocaleOverride.buyerRes
    // Zero digits, or more than 12, produce no announcement.
    if (digitsEntered == 1) {
      view.announceForAccessibility(
          resources.getString(R.string.accessible_keypad_single_digit_entered)
      )
    } else if (digitsEntered in 2..12) {
      // The phrase template takes the count under the "number" key.
      view.announceForAccessibility(
          resources.phrase(R.string.accessible_keypad_multiple_digits_entered)
              .put("number", digitsEntered)
              .format()
              .toString()
      )
    }
  }

  private fun spinnerState(screen: AccessibleKeypadScreen): GlassSpinnerState {
    // Shows the debounced spinner only while the screen data is WaitingForReader.
    return GlassSpinnerState.Factory.showDebouncedSpinner(screen.screenData is WaitingForReader)
  }

  @StringRes
  private fun AccessibleKeypadScreen.toTitleResource(
    forAudioInstructions: Boolean = false
  ): Int {
    // Only the first try has separate spoken instructions; retry and last try use their title
    // strings for both display and speech.
    return when (screenData.pinEntryState) {
      PinFirstTry -> {
        if (forAudioInstructions) {
          R.string.accessible_keypad_first_try_instructions
        } else {
          R.string.accessible_keypad_first_try_title
        }
      }
      PinRetry -> R.string.accessible_keypad_retry_title
      PinLastTry -> R.string.accessible_keypad_last_try_title
    }
  }

  /**
   * NoDigits is compared by equality, the other two cases by type, since they carry a center.
   */
  private fun displayKeypad(screen: AccessibleKeypadScreen) {
    val keypadInputDigits = screen.screenData.displayInputDigits

    if (keypadInputDigits == NoDigits) {
      hideAllDigits()
    } else if (keypadInputDigits is DigitZero) {
      displayDigitZero(keypadInputDigits.center)
    } else if (keypadInputDigits is DigitsOneThroughNine) {
      displayDigitsOneThroughNine(keypadInputDigits.center)
    }
  }

  private fun displayDigitZero(center: SecureTouchPoint) {
    digitsOneThroughNine.setInvisible()
    // The offset of the requested center from the screen center, applied by moveTo around the
    // parent's center; this lines up when the parent covers the same area as rootLayout.
    digitZero.moveTo(center - centerOfScreen)
    // Title and stars are dimmed while a digit block is shown; hideAllDigits restores the normal
    // alpha.
    val alpha = resources.getFloatCompat(R.dimen.text_occluded_color_alpha)
    keypadTitle.alpha = alpha
    starGroup.setAlpha(alpha)
    digitZero.setVisible()
  }

  private fun displayDigitsOneThroughNine(center: SecureTouchPoint) {
    digitZero.setInvisible()
    digitsOneThroughNine.moveTo(center - centerOfScreen)
    val alpha = resources.getFloatCompat(R.dimen.text_occluded_color_alpha)
    keypadTitle.alpha = alpha
    starGroup.setAlpha(alpha)
    digitsOneThroughNine.setVisible()
  }

  private fun hideAllDigits() {
    // Restores full text alpha before hiding both digit blocks.
    keypadTitle.alpha = resources.getFloatCompat(R.dimen.text_color_alpha)
    starGroup.setAlpha(resources.getFloatCompat(R.dimen.text_color_alpha))
    digitsOneThroughNine.setInvisible()
    digitZero.setInvisible()
  }

  /**
   * Inflates the keypad in night mode into the screen container.
   */
  private fun inflateInNightMode(view: View) {
    view.findViewById<FrameLayout>(R.id.screen_container)!!.addView(
        view.inflateViewInNightMode(R.layout.accessible_keypad)
    )
  }

  /**
   * Holds the injected dependencies so each create call only needs the screen stream.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    @Main private val mainThread: Scheduler,
    private val glassSpinner: GlassSpinner,
    private val accessibilitySettings: AccessibilitySettings
  ) {
    fun create(screens: Observable<out Screen<*, *>>) = AccessibleKeypadCoordinator(
        screens,
        buyerLocaleOverride,
        mainThread,
        glassSpinner,
        accessibilitySettings
    )
  }
}

private const val MAX_DISPLAYABLE_STARS = 12

/**
 * Forwards the raw screen coordinates of ACTION_DOWN and ACTION_UP to the screen; other actions
 * are ignored.
 */
internal fun View.reportTouchEventsDevOnly(screen: AccessibleKeypadScreen) {
  setOnTouchListener { _, event ->
    when (event.action) {
      MotionEvent.ACTION_DOWN -> screen.motionTouchEventDevOnly(
          MotionTouchEventDevOnly(event.rawIntPoint())
      )
      MotionEvent.ACTION_UP -> screen.motionReleaseEventDevOnly(
          MotionReleaseEventDevOnly(event.rawIntPoint())
      )
      else -> Unit
    }
    // Returning true consumes every touch, so the view's own touch and click handling never
    // receives it.
    true
  }
}

/**
 * Converts the view's visible area in window coordinates into a SecureTouchRect.
 */
internal val View.globalVisibleRect: SecureTouchRect
  get() = Rect().let { rect ->
    getGlobalVisibleRect(rect)
    SecureTouchRect(rect.left, rect.top, rect.right, rect.bottom)
  }

private fun MotionEvent.rawIntPoint(): SecureTouchPoint =
  SecureTouchPoint(rawX.toInt(), rawY.toInt())

internal fun ConstraintLayout.moveTo(secureTouchPoint: SecureTouchPoint) {
  // The point is an offset from the parent's center; x and y place the layout's center there.
  val container = parent as View
  // For example, a 1080 wide container, a 600 wide layout and an offset of 160 give x = 240 + 160
  // = 400, putting the layout's center at 700.
  x = (container.width - width) / 2f + secureTouchPoint.x
  y = (container.height - height) / 2f + secureTouchPoint.y
}

/**
 * Resources.getDimension already applies the display density, e.g. 12dp at density 2.0 yields
 * 24.0, which rounds to 24.
 */
internal fun Resources.getDimensionInPx(id: Int): Int {
  // Get the dimension by the id that is passed in
  val dimension = getDimension(id)
  // The dimension is already in px; round it
  return dimension.roundToInt()
}
