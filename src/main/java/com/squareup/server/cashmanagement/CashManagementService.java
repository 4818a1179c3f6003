/*
 * Declares the Retrofit1 calls that act on cash drawer shifts on the server. Each call posts a
 * protobuf request body and returns the decoded response as a plain object, so the caller's thread
 * blocks until the server answers or the call fails. The interface keeps no state between calls.
 */
package com.squareup.server.cashmanagement;

import com.squareup.protos.client.cashdrawers.CloseCashDrawerShiftRequest;
import com.squareup.protos.client.cashdrawers.CloseCashDrawerShiftResponse;
import com.squareup.protos.client.cashdrawers.CreateCashDrawerShiftRequest;
import com.squareup.protos.client.cashdrawers.CreateCashDrawerShiftResponse;
import com.squareup.protos.client.cashdrawers.EmailCashDrawerShiftReportRequest;
import com.squareup.protos.client.cashdrawers.EmailCashDrawerShiftReportResponse;
import com.squareup.protos.client.cashdrawers.EndCashDrawerShiftRequest;
import com.squareup.protos.client.cashdrawers.EndCashDrawerShiftResponse;
import com.squareup.protos.client.cashdrawers.UpdateCashDrawerShiftRequest;
import com.squareup.protos.client.cashdrawers.UpdateCashDrawerShiftResponse;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/** The cash drawer shifts on the server; the queue's cash management tasks call it on the RPC thread. */
public interface CashManagementService {
  /**
   * The method names say drawer, but each path and request type deals with a shift.
   */
  @POST("/1.0/cashdrawers/create-shift")
  CreateCashDrawerShiftResponse createDrawer(@Body CreateCashDrawerShiftRequest request);

  @POST("/1.0/cashdrawers/update-shift")
  UpdateCashDrawerShiftResponse updateDrawer(@Body UpdateCashDrawerShiftRequest request);

  /**
   * Ending and closing a shift are separate calls with separate request types, and nothing in this
   * interface enforces an order between them.
   */
  @POST("/1.0/cashdrawers/end-shift")
  EndCashDrawerShiftResponse endDrawer(@Body EndCashDrawerShiftRequest request);

  @POST("/1.0/cashdrawers/close-shift")
  CloseCashDrawerShiftResponse closeDrawer(@Body CloseCashDrawerShiftRequest request);

  /**
   * Asks the server to email a shift's report; this call itself sends no email from the device.
   */
  @POST("/1.0/cashdrawers/email-shift-report")
  EmailCashDrawerShiftReportResponse emailDrawer(@Body EmailCashDrawerShiftReportRequest request);
}
