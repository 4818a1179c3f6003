/*
 * Declares a Retrofit HTTP interface for order operations. Each method POSTs its request proto as
 * the body to a fixed path and returns the response proto wrapped in a StatusResponse. The methods
 * are independent of each other, share no state and need no call order.
 */
package com.squareup.server.orderhub

import com.squareup.protos.client.orders.GetActiveOrderCountRequest
import com.squareup.protos.client.orders.GetActiveOrderCountResponse
import com.squareup.protos.client.orders.GetOrderRequest
import com.squareup.protos.client.orders.GetOrderResponse
import com.squareup.protos.client.orders.PerformFulfillmentActionRequest
import com.squareup.protos.client.orders.PerformFulfillmentActionResponse
import com.squareup.protos.client.orders.SearchOrdersRequest
import com.squareup.protos.client.orders.SearchOrdersResponse
import com.squareup.protos.client.orders.UpdateOrderRequest
import com.squareup.protos.client.orders.UpdateOrderResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface OrderHubService {

  @POST("/1.0/orders/get-order")
  fun getOrder(@Body getOrderRequest: GetOrderRequest): StatusResponse<GetOrderResponse>

  @POST("/1.0/orders/get-active-order-count")
  fun getActiveOrderCount(@Body getActiveOrderCountRequest: GetActiveOrderCountRequest): StatusResponse<GetActiveOrderCountResponse>

  @POST("/1.0/orders/perform-fulfillment-action")
  fun performFulfillmentAction(@Body fulfillmentRequest: PerformFulfillmentActionRequest): StatusResponse<PerformFulfillmentActionResponse>

  /**
   * The method name differs from its endpoint: it calls search-orders and takes a
   * SearchOrdersRequest, so lookups by path and by name will not line up.
   */
  @POST("/1.0/orders/search-orders")
  fun getOrders(@Body searchRequest: SearchOrdersRequest): StatusResponse<SearchOrdersResponse>

  @POST("/1.0/orders/update-order")
  fun updateOrder(@Body updateOrderRequest: UpdateOrderRequest): StatusResponse<UpdateOrderResponse>
}
