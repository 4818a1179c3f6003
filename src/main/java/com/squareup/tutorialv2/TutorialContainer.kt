/*
 * Contract for reporting, as a stream, whether a view is present now.
 */
package com.squareup.tutorialv2

import io.reactivex.Observable

interface TutorialContainer {

  fun hasViewNow(): Observable<Boolean>
}
