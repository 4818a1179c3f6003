/*
 * Extension helpers on PosContainer: mapping each next history to its top key, and going back past
 * a reified type.
 */
@file:JvmName("PosContainers")

package com.squareup.ui.main

import com.squareup.container.ContainerTreeKey

import io.reactivex.Observable

/**
 * @see nextHistory
 */
fun PosContainer.nextScreen(): Observable<ContainerTreeKey>  =
    nextHistory().map { it.top() as ContainerTreeKey }

inline fun <reified T: Any> PosContainer.popScope() {
  goBackPast(T::class.java)
}
