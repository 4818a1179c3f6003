package com.squareup.sdk.reader.crm;

import com.squareup.sdk.reader.checkout.Card;
import com.squareup.sdk.reader.core.Callback;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;

/** Receives the result of the store card activity: the card stored for the customer. */
public interface StoreCardActivityCallback
    extends Callback<Result<Card, ResultError<StoreCustomerCardErrorCode>>> {
}
