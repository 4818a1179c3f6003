/*
 * Answers whether a view is shown now by delegating to the injected PosContainer.
 */
package com.squareup.tutorialv2

import com.squareup.ui.main.PosContainer
import io.reactivex.Observable
import javax.inject.Inject

class RealTutorialContainer
@Inject constructor(
  private val posContainer: PosContainer
) : TutorialContainer {

  override fun hasViewNow(): Observable<Boolean> = posContainer.hasViewNow()
}
