/*
 * Observes a push message type given as a reified type argument instead of a Class.
 */
@file:JvmName("PushMessageDelegateKt")

package com.squareup.pushmessages

import io.reactivex.Observable

inline fun <reified T : PushMessage> PushMessageDelegate.observe(): Observable<T> = observe(T::class.java)
