package com.squareup.server.payment;

import com.squareup.server.SimpleResponse;

import shadow.retrofit.Callback;
import shadow.retrofit.http.Body;
import shadow.retrofit.http.Field;
import shadow.retrofit.http.FormUrlEncoded;
import shadow.retrofit.http.Multipart;
import shadow.retrofit.http.POST;
import shadow.retrofit.http.Part;
import shadow.retrofit.mime.TypedOutput;

/**
 * The payment calls of the queued receipt tasks: send a payment's receipt to an email address or
 * a phone number (given, or kept on the server by id). A payment is named by its id, or by the
 * legacy bill id. The tree gives no paths or field names for these calls: the paths follow the
 * other services' form, the field names the parameters.
 */
public interface PaymentService {
  @FormUrlEncoded @POST("/1.0/payments/email-receipt")
  void emailReceipt(@Field("payment_id") String paymentId, @Field("bill_id") String billId,
      @Field("email") String email, @Field("resend") boolean resend,
      @Field("unique_key") String uniqueKey, Callback<SimpleResponse> callback);

  @FormUrlEncoded @POST("/1.0/payments/sms-receipt")
  void smsReceipt(@Field("payment_id") String paymentId, @Field("bill_id") String billId,
      @Field("phone") String phone, @Field("resend") boolean resend,
      @Field("unique_key") String uniqueKey, Callback<SimpleResponse> callback);

  @FormUrlEncoded @POST("/1.0/payments/email-receipt-by-id")
  void emailReceiptById(@Field("payment_id") String paymentId, @Field("bill_id") String billId,
      @Field("email_id") String emailId, @Field("unique_key") String uniqueKey,
      Callback<SimpleResponse> callback);

  @FormUrlEncoded @POST("/1.0/payments/sms-receipt-by-id")
  void smsReceiptById(@Field("payment_id") String paymentId, @Field("bill_id") String billId,
      @Field("phone_id") String phoneId, @Field("unique_key") String uniqueKey,
      Callback<SimpleResponse> callback);

  /** Tells the server the buyer wants no receipt for the payment. */
  @FormUrlEncoded @POST("/1.0/payments/decline-receipt")
  void declineReceipt(@Field("payment_id") String paymentId, @Field("bill_id") String billId,
      @Field("declined") boolean declined, @Field("unique_key") String uniqueKey,
      Callback<SimpleResponse> callback);

  /** Captures an authorization made earlier (the legacy, non-bill payments). */
  @POST("/1.0/payments/capture")
  void capture(@Body CaptureMessage capture, Callback<CaptureResponse> callback);

  /** Uploads the JPEG photo of an itemization, named by the image token it was given. */
  @Multipart @POST("/1.0/payments/itemization-photo")
  void uploadItemizationPhoto(@Part("image") TypedOutput image,
      @Part("image_token") String imageToken, Callback<SimpleResponse> callback);
}
