/*
 * Builds a failed Result from a ReaderSdkErrorResult, resolving its message and debug message
 * resources through Res.
 */
package com.squareup.sdk.reader.core

import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

fun <S, C : ErrorCode> toResultErrorStatic(
  res: Res,
  result: ReaderSdkErrorResult<C>
): Result<S, ResultError<C>> {
  return Result.newError(
      ResultError(
          result.code,
          if (result.code.isUsageError()) {
            res.phrase(R.string.developer_error_message)
                .put("debug_code", result.debugCode)
                .format()
                .toString()
          } else {
            res.getString(result.messageResourceId)
          },
          result.debugCode,
          res.getString(result.debugMessageResourceId)
      ))
}
