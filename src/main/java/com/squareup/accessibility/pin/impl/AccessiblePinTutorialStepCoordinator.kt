/*
 * Runs the accessible PIN tutorial pager. attach binds the views, loads every page's image into
 * the cross-fade view, and links the page indicator to the pager. Scrolling cross-fades the images
 * until the last page is reached, which pushes true into tutorialDone. Selecting a page updates
 * currentPage and announces its text. Screen emissions wire the cancel button to report the
 * current page index. Once the relay fires, the combined stream calls the screen's tutorialDone
 * callback. attach must run before any listener fires, because the lateinit views are set there.
 */
package com.squareup.accessibility.pin.impl

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.marin.widgets.MarinPageIndicator
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.rx2.Observables
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

@SuppressLint("CheckResult")
class AccessiblePinTutorialStepCoordinator constructor(
  private val screens: Observable<out Screen<*, *>>,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : Coordinator() {
  private val pagerAdapter = AccessiblePinTutorialPagerAdapter(buyerLocaleOverride.buyerRes)
  /**
   * Carries true once scrolling reaches the last page; with no initial value it holds back the
   * combined subscription in attach until then.
   */
  private val tutorialDone = PublishRelay.create<Boolean>()
  private lateinit var pageIndicator: MarinPageIndicator
  private lateinit var viewPager: AccessiblePinTutorialViewPager
  private lateinit var crossFadeViews: CrossFadeViews
  private lateinit var cancelButton: ImageView

  /**
   * Starts at the first page and changes only in selectPage; currentPageIndex maps it back to a
   * position through indexOf.
   */
  private var currentPage: TutorialPageResources = TutorialPageResources.tutorialPages.first()

  internal val currentPageIndex: Int get() {
    return TutorialPageResources.tutorialPages.indexOf(currentPage)
  }

  override fun attach(view: View) {
    super.attach(view)
    bindViews(view)

    crossFadeViews.assemble(TutorialPageResources.tutorialPages.map { it.screenImageDrawableId })
    viewPager.adapter = pagerAdapter
    // A limit equal to the page count keeps every page view alive off screen.
    viewPager.offscreenPageLimit = TutorialPageResources.tutorialPages.size
    pageIndicator.setViewPager(viewPager)
    // Restores the indicator to the stored page, for example index 0 on a first attach.
    pageIndicator.setCurrentItem(currentPageIndex)

    pageIndicator.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) = selectPage(position)

      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        // Reaching the last page finishes the tutorial.
        if (position >= TutorialPageResources.tutorialPages.size - 1) {
          tutorialDone.accept(true)
          return
        }

        // positionOffset is ViewPager's 0 to 1 fraction of the way toward page position+1.
        crossFadeViews.fade(position, positionOffset)
      }
    })

    // Each screen rebinds cancel, so a click reaches the latest screen with the index read at
    // click time.
    screens
        .subscribeWith(view) { screen ->
          cancelButton.setOnClickListener(
              object : DebouncedOnClickListener() {
                override fun doClick(view: View) {
                  (screen.unwrapV2Screen as AccessiblePinTutorialStepScreen).cancel(currentPageIndex)
                }
              })
        }

    // Emits only after tutorialDone has fired; after that, each new screen rebinds cancel and
    // calls tutorialDone again while done is true.
    Observables.combineLatest(
        screens.map { it.unwrapV2Screen as AccessiblePinTutorialStepScreen },
        tutorialDone
    ).subscribeWith(view) { (screen, done) ->
      cancelButton.setOnClickListener(
          object : DebouncedOnClickListener() {
            override fun doClick(view: View) {
              screen.cancel(currentPageIndex)
            }
          }
      )
      if (done) {
        screen.tutorialDone()
      }
    }
  }

  /**
   * position indexes tutorialPages directly, so it must lie within that list.
   */
  private fun selectPage(position: Int) {
    currentPage = TutorialPageResources.tutorialPages[position]
    viewPager.requestFocus()
    viewPager.announceForAccessibility(TutorialPageResources.textForAccessibility(position, buyerLocaleOverride))
  }

  @SuppressLint("CutPasteId")
  private fun bindViews(view: View) {
    cancelButton = view.findById(R.id.cancel_button)
    pageIndicator = view.findById(R.id.page_indicator)
    viewPager = view.findById(R.id.view_pager)
    crossFadeViews = view.findById(R.id.paged_tutorial_views)
  }

  /** Factory for injection */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride
  ) {
    fun create(screens: Observable<out Screen<*, *>>): AccessiblePinTutorialStepCoordinator {
      return AccessiblePinTutorialStepCoordinator(screens, buyerLocaleOverride)
    }
  }
}
