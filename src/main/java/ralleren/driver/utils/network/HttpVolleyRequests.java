/*
 * Sends JSON GET and POST requests and image loads through one Volley request queue that every
 * instance shares, and turns each JSON outcome into a single call on the callback listener.
 * getHttpResponse and postHttp build the URL from an API code, attach per-API authorization
 * headers and tag requests with the context so that cancelRequestsOfTag can drop them. Volley
 * hands results to successResponse or errorResponse. Those methods pick the code to report and
 * whether the result counts as success, passing 1 or 0 as the callback's third argument.
 * Diagnostic strings go separately to the exception listener.
 */
package ralleren.driver.utils.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVolleyRequests {
	/**
	 * Static, so every instance shares one queue and its cache; the first constructor call creates
	 * it and later instances reuse it.
	 */
	private static RequestQueue mRequestQueue;

	/**
	 * Receives results as (code, JSON, flag); in this class the flag is 1 on success paths and 0
	 * on failure paths.
	 */
	private final CallbackResponseListener currentCallBackListener;
	/**
	 * Receives readable diagnostic strings; every call in this class passes false as the second
	 * argument.
	 */
	private final ExceptionListener currentExceptionListener;
	/**
	 * Used as the tag on JSON requests, so cancelling by this context also cancels requests from
	 * other instances built with the same context.
	 */
	Context context;

	public HttpVolleyRequests(Context context,CallbackResponseListener currentCallBackListener, ExceptionListener currentExceptionListener) {
		super();
		this.currentCallBackListener = currentCallBackListener;
		this.currentExceptionListener = currentExceptionListener;
		this.context = context;
		// If queue creation throws, the error goes to the exception listener when one was given,
		// and the static queue remains unset.
		try {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(context);
			}
		}
		catch (Exception exception){
			String errorMessage = "[Exception in HttpVolleyRequests:HttpVolleyRequests] \n[" + exception.getLocalizedMessage() + "]";
			if (null != currentExceptionListener) {
				currentExceptionListener.callBackExceptionListener(errorMessage, false);
			}
			exception.printStackTrace();
		}
	}
	
	/**
	 * Appends url_param_string unchanged to the path for the API code, so the caller must supply
	 * any query separator and encoding. A null body makes Volley's JsonObjectRequest use GET.
	 */
	public void getHttpResponse(final int api_name_call_code, String url_param_string) {
		String j_son_uri = StaticClasses.APIs.GetURIFor(api_name_call_code);
		j_son_uri = j_son_uri + url_param_string;

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(j_son_uri, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				successResponse(response, api_name_call_code);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				errorResponse(error, api_name_call_code);
			}
		}) {
			// Headers are built when Volley performs the request, so for code 37 the credentials
			// are read from the handshake settings at that moment; every other code sends no extra
			// headers.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The map service call uses basic authentication
				if (37 == api_name_call_code) {
					String creds = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getITCMapServiceUserName() + ":" + StaticDeclarations.handShakeResponse.getSDGeneralSettings().getITCMapServicePassword();
					// NO_WRAP stops Base64 from appending a line break, which a header value
					// cannot contain.
					String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
					params.put("Authorization", auth);
				}
				return params;
			}
		};

		// The context tag is what cancelRequestsOfTag matches on.
		jsObjRequest.setTag(context);
		mRequestQueue.add(jsObjRequest);
	}
	
	/**
	 * Clears the shared queue's response cache, so the change affects every instance, not only
	 * this one.
	 */
	public void clearCache() {
		mRequestQueue.getCache().clear();
	}

	/**
	 * Cancels queued JSON requests tagged with this context; Volley then delivers neither success
	 * nor error for them. Exceptions here are only printed.
	 */
	public void cancelRequestsOfTag() {
		try{
			mRequestQueue.cancelAll(context);
		}
		catch (Exception exception){
			exception.printStackTrace();
		}
	}
	
	/**
	 * Sets the bitmap on the view in Volley's delivery callback, which runs on the main thread by
	 * default. A maximum width and height of 0 decode the image at full size. The request carries
	 * no tag, so cancelRequestsOfTag leaves it alone, and on failure the view keeps what it
	 * already showed.
	 */
	public void loadImage(String url, final ImageView mImageView) {
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				mImageView.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		
		mRequestQueue.add(request);
	}

	/**
	 * Posts keyValuePair as a JSON body; shouldCache sets the cache flag and retry sets the
	 * maximum number of retries in the retry policy.
	 */
	public void postHttp(final int api_name_call_code, final Map<String, String> keyValuePair, final boolean shouldCache, int retry) {
		String j_son_uri;
		// Two codes use fixed URLs from StaticDeclarations instead of the per-API lookup.
		if(api_name_call_code == StaticClasses.APIs.CALLOUT_REQUEST)
			j_son_uri = StaticDeclarations.CALLOUT_REQUEST_URL;
		else if(api_name_call_code == StaticClasses.APIs.GET_SQUARE_AUTHCODE)
			j_son_uri = StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL;
		else
			j_son_uri = StaticClasses.APIs.GetURIFor(api_name_call_code);
		Log.d("url",j_son_uri);
		try {
			// Any exception while building the body or the request, for example from a null map,
			// is reported to the exception listener, and nothing is queued.
			JSONObject jsonObject = new JSONObject(keyValuePair);
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(j_son_uri,
					jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							successResponse(response, api_name_call_code);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							errorResponse(error, api_name_call_code);
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> param = new HashMap<String, String>();
					try {
						Map.Entry<String, String> entry;
						// The for header puts each entry, URL-encoded as UTF-8, into param only
						// after the loop body has fetched it with entries.next(); an empty map
						// yields an empty result.
						for (Iterator<Map.Entry<String, String>> entries = keyValuePair.entrySet()
								.iterator(); entries.hasNext(); param.put(
								URLEncoder.encode(entry.getKey(), "UTF-8"),
								URLEncoder.encode(entry.getValue(), "UTF-8"))) {
							entry = entries.next();

						}

					} catch (UnsupportedEncodingException e) {
						// If encoding fails, the error is reported and the unencoded map is
						// returned instead.
						String errorMessage = "[Exception in HttpVolleyRequests:postHttp] \n[" + e.getLocalizedMessage() + "]";
						currentExceptionListener.callBackExceptionListener(errorMessage, false);
						e.printStackTrace();
						return keyValuePair;
					}
					return param;
				}

				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<>();
					// Only the Square auth-code request gets a Bearer header, and bearerCode is
					// read each time the headers are built, so each attempt uses the value current
					// when it is sent.
					if(api_name_call_code == StaticClasses.APIs.GET_SQUARE_AUTHCODE){
						String auth = "Bearer " + SquareSdk.bearerCode;
						params.put("Authorization", auth);
					}
					return params;
				}

			};
			jsObjRequest.setShouldCache(shouldCache);
			// The first attempt times out after 20000 ms and each retry adds the current timeout
			// times the default multiplier of 1. With retry = 2, the three attempts time out at
			// 20000, 40000 and 80000 ms.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, retry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsObjRequest.setTag(context);
			// Adding request to request queue
			mRequestQueue.add(jsObjRequest);
		}
		catch (Exception e){
			String errorMessage = "[Exception in HttpVolleyRequests:postHttp] \n[" + e.getLocalizedMessage() + "]";
			currentExceptionListener.callBackExceptionListener(errorMessage,false);

			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON object holding responseMessage and ResponseCode and reports it with flag 0
	 * under the original API code. Failures that carry a response body are classified by status
	 * code, the rest by error class.
	 */
	private void errorResponse(VolleyError error, int api_name_call_code) {

		try {

			Log.d("JSON Fault", StaticClasses.APIs.getApiName(api_name_call_code));
			NetworkResponse networkResponse = error.networkResponse;

			// A status without a body falls to the else branch and is classified by error class
			// only.
			if (networkResponse != null && networkResponse.data != null) {
				String errorResponse = new String(networkResponse.data);
				JSONObject error_reason;
				switch (networkResponse.statusCode) {

					// 5xx statuses read the server's Message field. trimMessage returns null when
					// the body is not JSON or lacks the key, and the fallback text naming the API
					// is used instead.
					case HttpURLConnection.HTTP_INTERNAL_ERROR:

					case HttpURLConnection.HTTP_BAD_GATEWAY:

					case HttpURLConnection.HTTP_UNAVAILABLE:

					case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:

					case HttpURLConnection.HTTP_VERSION:{
						error_reason = new JSONObject();

						String serverErrorMessageString  = trimMessage(errorResponse, "Message");
						if (serverErrorMessageString != null) {

							error_reason.put("responseMessage", serverErrorMessageString);
						} else {
							error_reason.put("responseMessage", StaticClasses.APIs.getApiName(api_name_call_code) + " API is not yet implemented in back Office.");
						}
					}
					break;

					// These statuses all get one fixed message, and the body is ignored.
					case HttpURLConnection.HTTP_UNAUTHORIZED:
					case HttpURLConnection.HTTP_FORBIDDEN:
					case HttpURLConnection.HTTP_BAD_METHOD:
					case HttpURLConnection.HTTP_NOT_ACCEPTABLE:

					case HttpURLConnection.HTTP_PROXY_AUTH:{
						error_reason = new JSONObject();
						error_reason.put("responseMessage", "Your request was not authorized by back Office");
					}
					break;

					// For 400 the body itself becomes the result; if it is not valid JSON, the
					// JSONException skips the callback and only the exception listener is told.
					case HttpURLConnection.HTTP_BAD_REQUEST:{
						error_reason = new JSONObject(new String(networkResponse.data));
						if (!error_reason.has("responseMessage"))
							error_reason.put("responseMessage", "Unknown Reason");
					}
					break;

					// Not found or not implemented by backOffice
					case HttpURLConnection.HTTP_NOT_FOUND:
					case HttpURLConnection.HTTP_NOT_IMPLEMENTED:{
						error_reason = new JSONObject();
						error_reason.put("responseMessage", StaticClasses.APIs.getApiName(api_name_call_code) + " API is not yet implemented in back Office.");
					}
					break;

					// Other statuses, such as 409, read MessageDetail instead of Message, with the
					// same fallback.
					default:
						error_reason = new JSONObject();

						String errorMessageString  = trimMessage(errorResponse, "MessageDetail");
						if (errorMessageString != null) {

							error_reason.put("responseMessage", errorMessageString);
						} else {
							error_reason.put("responseMessage", StaticClasses.APIs.getApiName(api_name_call_code) + " API is not yet implemented in back Office.");
						}
						break;
				}


				// Only a 400 body from the server can already hold ResponseCode; it is kept, and
				// every other result gets FAILURE.
				if (!error_reason.has("ResponseCode"))
					error_reason.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);

				currentCallBackListener.callbackResponseReceived(api_name_call_code, error_reason, 0);

			} else {

				JSONObject error_reason = new JSONObject();

				// The class comparison is exact, so a subclass of TimeoutError or
				// NoConnectionError takes the generic branch.
				if (error.getClass().equals(TimeoutError.class)) {
					error_reason.put("responseMessage", "Connection Timeout!!!");

					String errorMessage = "[Exception in HttpVolleyRequests:errorResponse:Connection Timeout!!!] \n[Connection Timeout!!!]";
					currentExceptionListener.callBackExceptionListener(errorMessage, false);
				} else if (error.getClass().equals(NoConnectionError.class)) {
					error_reason.put("responseMessage", "Connection Could not be Established!!!");
					String errorMessage = "[Exception in HttpVolleyRequests:errorResponse:Connection Could Not Be Established!!!] \n[Connection Timeout!!!]";
					currentExceptionListener.callBackExceptionListener(errorMessage, false);
				} else {
					// The generic branch reports the error's class, cause and message, separated
					// by line breaks.
					error_reason.put("responseMessage", error.getClass()+"\n"+error.getCause()+"\n"+error.getMessage());
					String errorMessage = "[Exception in HttpVolleyRequests:errorResponse:Unknown Error!!!] \n[Connection Timeout!!!]";
					currentExceptionListener.callBackExceptionListener(errorMessage, false);
				}


				if (error_reason.has("responseMessage")) {
					if (!error_reason.has("ResponseCode"))
						error_reason.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);

					currentCallBackListener.callbackResponseReceived(api_name_call_code, error_reason, 0);
				}

			}

		} catch (JSONException e) {
			String errorMessage = "[Exception in HttpVolleyRequests:errorResponse] \n[" + e.getLocalizedMessage() + "]";
			currentExceptionListener.callBackExceptionListener(errorMessage, false);
			e.printStackTrace();
		}

	}

	/**
	 * Checks run in order and the first match wins. For example,
	 * {"ResponseCode":0,"ResponseType":"x"} stops at the ResponseCode test and is reported as a
	 * failure under the request's own code.
	 */
	private void successResponse(JSONObject response, int api_name_call_code) {
		try {
			Log.d("Volley Success", StaticClasses.APIs.getApiName(api_name_call_code) + "Response");
			// These two requests are reported as success under the codes 300000 and 36 without
			// their bodies being inspected.
			if (api_name_call_code == StaticClasses.APIs.CALCULATE_DISTANCE_FROM_GOOGLE) {
				currentCallBackListener.callbackResponseReceived(300000, response, 1);
			}else if (api_name_call_code == StaticClasses.APIs.GET_SQUARE_AUTHCODE) {
				currentCallBackListener.callbackResponseReceived(36, response, 1);

			} else if (response.has("ResponseCode") && response.getInt("ResponseCode") < 1) {

				currentCallBackListener.callbackResponseReceived(api_name_call_code, response, 0);
				Log.d("JSON Fault", StaticClasses.APIs.getApiName(api_name_call_code));

			} else if (response.has("ResponseType")) {
				// GetApiCalled maps the ResponseType string to a code, and each listed code is
				// reported as itself with flag 1. The result -1 replaces the body with an "Unknown
				// Response Received" message and counts as a failure.
				int selectedApiCalled = StaticClasses.APIs.GetApiCalled(response.getString("ResponseType"));

				switch (selectedApiCalled) {
					case -1: {
						JSONObject error_reason = new JSONObject();
						error_reason.put("responseMessage", "Unknown Response Received");
						currentCallBackListener.callbackResponseReceived(api_name_call_code, error_reason, 0);
					}
					break;
					case 0:
						currentCallBackListener.callbackResponseReceived(0, response, 1);
						break;
					case 1:
						currentCallBackListener.callbackResponseReceived(1, response, 1);
						break;
					case 2:
						// No callback for this response type
						break;
					case 3:
						currentCallBackListener.callbackResponseReceived(3, response, 1);
						break;
					case 4:
						currentCallBackListener.callbackResponseReceived(4, response, 1);
						break;
					case 5:
						currentCallBackListener.callbackResponseReceived(5, response, 1);
						break;
					case 6:
						currentCallBackListener.callbackResponseReceived(6, response, 1);
						break;
					case 7:
						currentCallBackListener.callbackResponseReceived(7, response, 1);
						break;
					case 8:
						currentCallBackListener.callbackResponseReceived(8, response, 1);
						break;
					case 9:
						currentCallBackListener.callbackResponseReceived(9, response, 1);
						break;
					case 10:
						currentCallBackListener.callbackResponseReceived(10, response, 1);
						break;
					case 11:
						currentCallBackListener.callbackResponseReceived(11, response, 1);
						break;
					case 12:
						currentCallBackListener.callbackResponseReceived(12, response, 1);
						break;
					case 13:
						currentCallBackListener.callbackResponseReceived(13, response, 1);
						break;
					case 14:
						currentCallBackListener.callbackResponseReceived(14, response, 1);
						break;
					case 15:
						currentCallBackListener.callbackResponseReceived(15, response, 1);
						break;
					case 16:
						currentCallBackListener.callbackResponseReceived(16, response, 1);
						break;
					case 17:
						currentCallBackListener.callbackResponseReceived(17, response, 1);
						break;
					case 18:
						currentCallBackListener.callbackResponseReceived(18, response, 1);
						break;
					case 19:
						currentCallBackListener.callbackResponseReceived(19, response, 1);
						break;
					case 20:
						currentCallBackListener.callbackResponseReceived(20, response, 1);
						break;
					case 21:
						currentCallBackListener.callbackResponseReceived(21, response, 1);
						break;
					case 22:
						currentCallBackListener.callbackResponseReceived(22, response, 1);
						break;
					case 23:
						currentCallBackListener.callbackResponseReceived(23, response, 1);
						break;
					case 25:
						currentCallBackListener.callbackResponseReceived(25, response, 1);
						break;
					case 26:
						currentCallBackListener.callbackResponseReceived(26, response, 1);
						break;
					case 27:
						currentCallBackListener.callbackResponseReceived(27, response, 1);
						break;
					case 28:
						currentCallBackListener.callbackResponseReceived(28, response, 1);
						break;
					case 30:
						currentCallBackListener.callbackResponseReceived(30, response, 1);
						break;
					case 34:
						currentCallBackListener.callbackResponseReceived(34, response, 1);
						break;
					case 37:
						currentCallBackListener.callbackResponseReceived(37, response, 1);
						break;
					case 300001:
						currentCallBackListener.callbackResponseReceived(300001, response, 1);
						break;
					case 300002:
						currentCallBackListener.callbackResponseReceived(300002, response, 1);
						break;
					case 300003:
						currentCallBackListener.callbackResponseReceived(300003, response, 1);
						break;

					// A mapped code with no case, such as 24 or 29, is reported as a failure under
					// the request's own code, not the mapped one.
					default:
						currentCallBackListener.callbackResponseReceived(api_name_call_code, response, 0);
						break;

				}
				Log.d("JSON Success", StaticClasses.APIs.getApiName(api_name_call_code));
			} else if (response.has("InvitationSent")) {
				currentCallBackListener.callbackResponseReceived(api_name_call_code, response, 1);
			} else if (api_name_call_code == StaticClasses.APIs.CALLOUT_REQUEST) {
				currentCallBackListener.callbackResponseReceived(300001, response, 1);
			} else {

				// Anything else is a failure, and responseMessage is added to the server's own
				// object before it is passed on.
				response.put("responseMessage", "Unknown Reason");
				currentCallBackListener.callbackResponseReceived(api_name_call_code, response, 0);
			}


		} catch (JSONException e) {
			String errorMessage = "[Exception in HttpVolleyRequests:successResponse] \n[" + e.getLocalizedMessage() + "]";
			currentExceptionListener.callBackExceptionListener(errorMessage, false);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the message stored under the given key in the data sent by the api.
	 * @param data the data which is received from volley response.
	 * @param detail message key used in api backoffice.
	 * @return the message, or null if the data could not be read.
	 */

	private String trimMessage(String data, String detail) {
		// info stays null when data is not JSON or lacks the key; either failure is also sent to
		// the exception listener before returning.
		String info = null;
		try {
			JSONObject json = new JSONObject(data);
			info = json.getString(detail);
		} catch (JSONException e) {
			String errorMessage = "[Exception in HttpVolleyRequests:trimMessage] \n[" + e.getLocalizedMessage() + "]";
			currentExceptionListener.callBackExceptionListener(errorMessage, false);
			e.printStackTrace();
		}
		return info;
	}

}
