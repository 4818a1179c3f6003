/*
 * Times each HTTP call that passes through the chain and reports it to an HttpProfiler. beforeCall
 * opens a state object, and that same state then goes to afterCall on success, with the status
 * code, or to afterError on an IOException, together with the call details and the elapsed
 * milliseconds.
 */
package com.squareup.http.interceptor;

import android.os.SystemClock;

import com.squareup.http.HttpProfiler;

import java.io.IOException;

import javax.inject.Inject;

import shadow.okhttp3.Interceptor;
import shadow.okhttp3.Request;
import shadow.okhttp3.Response;

class ProfilingInterceptor implements Interceptor {
  private HttpProfiler profiler;

  @Inject ProfilingInterceptor(HttpProfiler<?> profiler) {
    this.profiler = profiler;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Object profilerState = profiler.beforeCall();
    Request request = chain.request();

    // Start timestamp in milliseconds since boot, which wall-clock changes do not affect.
    long elapsed = SystemClock.elapsedRealtime();
    try {
      Response response = chain.proceed(request);
      long after = SystemClock.elapsedRealtime();
      HttpProfiler.CallInformation callInformation = getCallInformation(request, response.body() == null ? 0 : response.body().contentLength());
      profiler.afterCall(callInformation,
          after - elapsed,
          response.code(),
          profilerState);
      return response;
    } catch (IOException e) {
      long after = SystemClock.elapsedRealtime();
      // Failed calls report a response body size of -1, and the exception is rethrown so the
      // caller still sees it.
      HttpProfiler.CallInformation callInformation = getCallInformation(request, -1);
      profiler.afterError(callInformation, e, after - elapsed, profilerState);
      throw e;
    }
  }

  static HttpProfiler.CallInformation getCallInformation(Request request, long responseBodySize)
      throws IOException {
    String protocol = request.isHttps() ? "https" : "http";
    String path = request.url().encodedPath();
    String domain = request.url().toString();
    // Keeps the URL text before the first occurrence of the encoded path after the scheme
    // separator, which leaves the scheme, host and any port.
    domain = domain.substring(0, domain.indexOf(path, domain.indexOf("://") + 3));
    String method = request.method();
    long requestBodySize = request.body() == null ? 0 : request.body().contentLength();
    String responseType = request.header("Content-Type");

    return new HttpProfiler.CallInformation(method, protocol, domain, path, requestBodySize,
        responseBodySize, responseType);
  }
}
