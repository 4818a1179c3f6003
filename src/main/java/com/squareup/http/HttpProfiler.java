package com.squareup.http;

/**
 * Receives metrics on http requests such as timings, request size and response size.
 *
 * @param <T> Helper type for your metrics type. This will be used to bundle data together between
 * callbacks before/after the request.
 */
public interface HttpProfiler<T> {

  /**
   * Immutable data about the call being made.
   */
  final class CallInformation {
    /**
     * Parameter and field names differ: path is stored as relativePath, requestContentLength as
     * requestLength, responseContentLength as responseLength, and responseMimeType as contentType.
     */
    public CallInformation(String method,
        String protocol,
        String baseUrl,
        String path,
        long requestContentLength,
        long responseContentLength,
        String responseMimeType) {
      // Values are stored exactly as given. Nothing here checks for null, negative lengths or
      // malformed URLs, so callers see whatever the caller that built this object passed in.
      this.method = method;
      this.protocol = protocol;
      this.baseUrl = baseUrl;
      this.relativePath = path;
      this.requestLength = requestContentLength;
      this.responseLength = responseContentLength;
      this.contentType = responseMimeType;

    }

    /**
     * The http method e.g. "POST"
     */
    public final String method;
    /**
     * Everything up to the authority section.
     */
    public final String protocol;
    /**
     * Base url excluding relative path
     */
    public final String baseUrl;
    /**
     * Everything after the authority section
     */
    public final String relativePath;
    /**
     * The size of the request body in bytes.
     */
    public final long requestLength;
    /**
     * The size of the response body in bytes.
     */
    public final long responseLength;
    /**
     * the responses Content-Type e.g. text/json for JSON
     */
    public final String contentType;
  }

  /**
   * Invoked before the http client makes a call. The return value is passed to
   * {@link #afterCall(CallInformation, long, int, Object)} or
   * {@link #afterError(CallInformation, Exception, long, Object)}.
   */
  T beforeCall();

  /**
   * Invoked after a successful call to the api.
   *
   * param will be the result of the beforeCall invocation for this particular request.
   */
  void afterCall(CallInformation info, long durationNano, int responseCode, T param);

  /**
   * Invoked when a call fails.
   *
   * param will be the result of the beforeCall invocation for this particular request
   */
  void afterError(CallInformation info,
      Exception e,
      long durationNano,
      T param);
}
