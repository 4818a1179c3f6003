/*
 * Turns each outcome of a received response into a result of type M; for a client error the
 * response may be null.
 */
package com.squareup.receiving;

import androidx.annotation.Nullable;

public interface ReceivedMapper<T, M> {
  M isAccepted(T response);

  M isRejected(T response);

  M isSessionExpired();

  M isNetworkError();

  M isClientError(@Nullable T nullableResponse, int responseCode);

  M isServerError(int responseCode);
}
