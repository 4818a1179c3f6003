package com.squareup.mosaic.core

/**
 * The [DslMarker] used to prevent leaking the context marker.
 */
@Retention(AnnotationRetention.RUNTIME)
@DslMarker
annotation class MosaicDslMarker
