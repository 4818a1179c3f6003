/*
 * Lets callers write GoBackFrom<SomeScreen>() instead of passing the screen's Class.
 */
@file:JvmName("AuthenticatorEventKt")

package com.squareup.ui.login

inline fun <reified R : AuthenticatorScreen> GoBackFrom(): AuthenticatorEvent.GoBackFrom<R> =
  AuthenticatorEvent.GoBackFrom(R::class.java)
