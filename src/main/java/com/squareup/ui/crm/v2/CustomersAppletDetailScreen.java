package com.squareup.ui.crm.v2;

/**
 * Marks the screen that shows a customer's detail in the customers applet, so flows can go back
 * past it.
 */
public interface CustomersAppletDetailScreen {
}
