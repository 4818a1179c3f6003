package com.squareup.server.invoices;

import androidx.annotation.Nullable;

import com.squareup.server.AcceptedResponse;
import com.squareup.server.SimpleStandardResponse;

import shadow.okhttp3.MultipartBody;
import shadow.okhttp3.ResponseBody;
import shadow.retrofit2.http.GET;
import shadow.retrofit2.http.Multipart;
import shadow.retrofit2.http.POST;
import shadow.retrofit2.http.Part;
import shadow.retrofit2.http.Path;

/**
 * Service that interacts with invoice file attachments.
 */
public interface InvoiceFileAttachmentService {

  /**
   * Downloads an invoice attachment file.
   */
  @GET("/invoices/{invoice_token}/attachments/{attachment_token}")
  AcceptedResponse<ResponseBody> download(@Path("invoice_token") String invoiceToken,
      @Path("attachment_token") String token);

  /**
   * Uploads a new file attachment to an existing invoice.
   *
   * @param invoiceToken to add the attachment to.
   * @param file to upload.
   * @param description of the uploaded file.
   */
  @POST("/invoices/{invoice_token}/attachments")
  @Multipart SimpleStandardResponse<InvoiceFileUploadResponse> upload(
      @Path("invoice_token") String invoiceToken,
      @Part @Nullable MultipartBody.Part file,
      @Part("fileDescription") String description);
}
