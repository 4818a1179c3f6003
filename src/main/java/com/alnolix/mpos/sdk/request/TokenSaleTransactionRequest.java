package com.alnolix.mpos.sdk.request;

/** Passed by Payment to the SDK core as it is; nothing in the tree builds one. */
public class TokenSaleTransactionRequest {
}
