/*
 * Carries an AuthorizeErrorResult, as errorResult, inside an unchecked exception.
 */
package com.squareup.sdk.reader.authorization

internal class AuthorizationException(val errorResult: AuthorizeErrorResult): RuntimeException()
