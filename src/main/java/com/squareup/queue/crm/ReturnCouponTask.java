/*
 * Gives back a coupon taken from a Discount. Only coupons whose reason resolves to LOYALTY reach
 * the server, through returnReward on the injected helper; all others report success at once. The
 * reason is always read through getCouponReason, so a task with no stored reason falls back to the
 * deprecated pointsValue. Equality, hashing and toString use only the token and that resolved
 * reason.
 */
package com.squareup.queue.crm;

import androidx.annotation.VisibleForTesting;

import com.squareup.checkout.Discount;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.loyalty.ReturnRewardResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.RpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;

import java.util.Objects;

import javax.inject.Inject;

import shadow.retrofit.RetrofitError;

/**
 * A task that tells the server that we no longer intend to redeem a coupon.
 */
public class ReturnCouponTask
    extends RpcThreadTask<SimpleResponse, QueueModule.Component>
    implements QueueModule.LoggedInQueueModuleTask {

  @VisibleForTesting final String couponToken;
  /**
   * Read only by getCouponReason when couponReason is null.
   */
  @Deprecated @VisibleForTesting final int pointsValue;
  @VisibleForTesting final Coupon.Reason couponReason;

  /**
   * The public constructor stores this value. It is not positive, so it never makes the fallback
   * report LOYALTY.
   */
  @VisibleForTesting static final int UNUSED_POINTS_VALUE = -1;

  @Inject transient LoyaltyServiceHelper loyaltyService;

  public ReturnCouponTask(Discount discount) {
    this(discount.getCouponToken(), UNUSED_POINTS_VALUE, discount.getCouponReason());
  }

  private ReturnCouponTask(
      String couponToken, int pointsValue, Coupon.Reason couponReason
  ) {
    this.couponToken = couponToken;
    this.pointsValue = pointsValue;
    this.couponReason = couponReason;
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override protected SimpleResponse callOnRpcThread() {
    // No need to hit the server if we're not talking to loyalty.
    if (!Coupon.Reason.LOYALTY.equals(getCouponReason())) {
      // Tasks that do not resolve to LOYALTY succeed locally without a network call.
      return new SimpleResponse(true);
    }

    try {
      // Blocks the RPC thread until the helper replies. Success means the helper classified the
      // reply as HandleSuccess.
      StandardReceiver.SuccessOrFailure<ReturnRewardResponse> result =
          loyaltyService.returnReward(couponToken)
              .blockingGet();
      return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
    } catch (RetrofitError e) {
      // A transport error is reported as failure rather than thrown.
      return new SimpleResponse(false);
    }
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse simpleResponse) {
    return simpleResponse;
  }

  @Override public String toString() {
    return String.format("ReturnCouponTask{"
            + "couponToken='%s', "
            + "reason='%s'"
            + "}",
        couponToken,
        getCouponReason());
  }

  /**
   * pointsValue matters only through the resolved reason. For example, a task with a null reason
   * and pointsValue 5 equals one with reason LOYALTY and the same token.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReturnCouponTask that = (ReturnCouponTask) o;

    return Objects.equals(getCouponReason(), that.getCouponReason())
        && Objects.equals(couponToken, that.couponToken);
  }

  @Override public int hashCode() {
    return Objects.hash(couponToken, getCouponReason());
  }

  /**
   * Examples: a stored reason is returned as is; with a null reason, pointsValue 10 gives LOYALTY,
   * while -1 gives UNKNOWN_REASON.
   */
  public Coupon.Reason getCouponReason() {
    if (couponReason != null) {
      return couponReason;
    } else {
      // Without a stored reason, a positive pointsValue marks a loyalty coupon.
      return pointsValue > 0 ? Coupon.Reason.LOYALTY : Coupon.Reason.UNKNOWN_REASON;
    }
  }

  /**
   * The same instance is returned, so logs show the same token and reason as toString.
   */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }
}
