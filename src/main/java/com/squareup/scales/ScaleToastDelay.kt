package com.squareup.scales

import javax.inject.Qualifier

/** Whether [ScaleHudToaster] shows its toasts a second late rather than at once. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ScaleToastDelay
