package com.alnolix.mpos.sdk.constants;

/** The kind of transaction a request asks for. */
public enum TransactionType {
    CashSale,
    CreditSale,
    CreditAuth,
    CreditForceSale,
    DebitSale,
    CreditRefund,
    DebitRefund,
    CreditBalanceInquiry,
    TokenEnrollment
}
