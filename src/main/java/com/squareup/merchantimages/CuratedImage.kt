/*
 * Declares a Scoped image source that emits optional Picasso request builders, plain or darkened,
 * and can take a local URI override.
 */
package com.squareup.merchantimages

import android.widget.ImageView
import com.squareup.util.Optional
import io.reactivex.Observable
import shadow.com.squareup.picasso.RequestCreator
import shadow.mortar.Scoped

interface CuratedImage : Scoped {
    fun load(): Observable<Optional<RequestCreator>>

    fun loadDarkened(): Observable<Optional<RequestCreator>>

    fun setLocalUriOverride(ui: String)

    fun cancelRequest(view: ImageView)
}
