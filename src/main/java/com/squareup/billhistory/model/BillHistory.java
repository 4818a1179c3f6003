package com.squareup.billhistory.model;

/**
 * The history of one bill, as transaction history shows it. The code in the build only passes it
 * along (PendingTransactionsStore); its content comes with the callers that read it.
 */
public class BillHistory {
}
