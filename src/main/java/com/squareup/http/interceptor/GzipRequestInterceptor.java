/*
 * Rewrites marked requests as they pass through the OkHttp interceptor chain. intercept strips the
 * X-Square-Gzip marker, and when its value is true it wraps the body so that gzip compresses it
 * while it is written to the connection.
 */
package com.squareup.http.interceptor;

import java.io.IOException;

import javax.inject.Inject;

import shadow.okhttp3.Interceptor;
import shadow.okhttp3.MediaType;
import shadow.okhttp3.Request;
import shadow.okhttp3.RequestBody;
import shadow.okhttp3.Response;
import shadow.okio.BufferedSink;
import shadow.okio.GzipSink;
import shadow.okio.Okio;

/**
 * Compresses the body of each request that a service marks with {@code X-Square-Gzip: true}
 * (the marker is not sent) and says so in {@code Content-Encoding: gzip}.
 */
class GzipRequestInterceptor implements Interceptor {
  static final String GZIP_HEADER = "X-Square-Gzip";

  @Inject GzipRequestInterceptor() {
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (request.header(GZIP_HEADER) == null) {
      return chain.proceed(request);
    }
    Request.Builder builder = request.newBuilder().removeHeader(GZIP_HEADER);
    RequestBody body = request.body();
    // A marker such as false is still removed, but the body is sent as it is. A body that already
    // declares a Content-Encoding is not compressed a second time.
    if (Boolean.parseBoolean(request.header(GZIP_HEADER)) && body != null
        && request.header("Content-Encoding") == null) {
      // The method is passed again because Request.Builder only takes a new body together with a
      // method.
      builder.header("Content-Encoding", "gzip").method(request.method(), gzip(body));
    }
    return chain.proceed(builder.build());
  }

  private static RequestBody gzip(final RequestBody body) {
    return new RequestBody() {
      @Override public MediaType contentType() {
        return body.contentType();
      }

      @Override public long contentLength() {
        return -1; // Not known before compressing.
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing ends the gzip stream with its trailer; without it the server would get a
        // truncated body.
        gzipSink.close();
      }
    };
  }
}
