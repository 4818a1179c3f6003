/*
 * Singleton output type of the language selection workflow and its runner.
 */
package com.squareup.buyer.language

object Exit
