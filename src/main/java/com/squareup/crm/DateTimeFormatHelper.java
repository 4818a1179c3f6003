/*
 * Turns protobuf date values and Java Date objects into display strings for transaction rows,
 * invoices, profile attachments and coupons. Every method is static and keeps no state. Most
 * convert or parse the input, format it with a DateFormat, and then insert the result into a
 * localized phrase template fetched through Res. formatCouponDetails builds on two of the coupon
 * formatters, so changes to their templates also show up inside the combined details text.
 */
package com.squareup.crm;

import androidx.annotation.Nullable;

import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatHelper {
    /**
     * Full month name followed by a four-digit year, so coupon dates show no day. The locale
     * passed to each coupon method picks the language of the month name. The expiration, redeemed
     * and awarded formatters all use it.
     */
    private static final String COUPON_EXPIRATION_FORMAT = "MMMM yyyy";

    /**
     * Year-month-day, then 12-hour clock time with an AM/PM marker.
     */
    private static final String FILENAME_DATE_FORMAT = "yyyy-MM-dd h:mm a";

    /**
     * Formats {@code dateTime} into something appropriate for row entries in transaction lists,
     * bill histories et al: different formats depending on if the date represents "today".
     */
    @Nullable
    public static String formatDateForTransaction(DateFormat todayFormat, DateFormat notTodayFormat,
            @Nullable DateTime dateTime, Locale locale) {
        // A missing timestamp yields null instead of a string, so callers must handle a null row
        // label.
        if (dateTime == null) {
            return null;
        }

        Date now = new Date();
        // One Date comes from the wall clock and the other from the proto conversion, so the day
        // comparison below depends on the device's current time at each call.
        Date date = ProtoTimes.asDate(dateTime, locale);

        if (Times.onDifferentDay(now, date)) {
            return todayFormat.format(date);
        } else {
            return notTodayFormat.format(date);
        }
    }

    public static String formatDateForInvoice(ISO8601Date date, Res res, DateFormat dateFormat) {
        // The ISO-8601 string becomes a start-of-day Date before comparison, so the time of day
        // cannot move a date between today and yesterday.
        Date startOfDay = Times.Iso8601ToNormalizedDate(date.date_string);
        Times.RelativeDate relativeDate = Times.getRelativeDate(startOfDay, System.currentTimeMillis());
        // Only today and yesterday get words; every other relative date falls through to the
        // caller's dateFormat.
        switch (relativeDate) {
            case TODAY:
                return res.getString(R.string.today);
            case YESTERDAY:
                return res.getString(R.string.yesterday);
            default:
                return dateFormat.format(startOfDay);
        }
    }

    public static String formatDateTimeForProfileAttachments(Res res, DateFormat dateFormat,
            DateFormat timeFormat, Locale locale, @Nullable DateTime createdAt) {
        Date date = ProtoTimes.asDate(createdAt, locale);
        // Date and time are formatted separately from the same instant and placed into the date
        // and time slots of the date_format phrase. Their order and the text joining them come
        // from the string resource.
        return res.phrase(R.string.date_format)
                .put("date", dateFormat.format(date))
                .put("time", timeFormat.format(date))
                .format()
                .toString();
    }

    public static String formatDateTimeForProfileAttachmentsFilename(Res res, Date date,
            Locale locale) {
        // Built on each call with the caller's locale, so the AM/PM marker is localized and no
        // formatter instance is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(FILENAME_DATE_FORMAT, locale);
        String fileName = sdf.format(date);
        // The stamped time fills the filename slot of the template, and any surrounding text comes
        // from the resource.
        return res.phrase(R.string.crm_profile_attachments_filename_template)
                .put("filename", fileName)
                .format()
                .toString();
    }

    public static String formatCouponExpirationDate(Res res, ISO8601Date expiration,
            Locale locale) {
        DateFormat dateFormat = new SimpleDateFormat(COUPON_EXPIRATION_FORMAT, locale);
        // Only month and year survive formatting, so two coupons expiring in the same month read
        // the same.
        Date date = Times.tryParseIso8601Date(expiration.date_string);
        String expirationDate = dateFormat.format(date);
        return res.phrase(R.string.crm_coupon_expiration)
                .put("expiration_date", expirationDate)
                .format()
                .toString();
    }

    public static String formatCouponAlreadyRedeemedDate(Res res, ISO8601Date expiration,
            Locale locale) {
        DateFormat dateFormat = new SimpleDateFormat(COUPON_EXPIRATION_FORMAT, locale);
        // Reads the date_string of the given ISO8601Date and fills the redeemed_date slot, using
        // the same month-and-year pattern as expiration.
        Date date = Times.tryParseIso8601Date(expiration.date_string);
        String redeemedDate = dateFormat.format(date);
        return res.phrase(R.string.crm_coupon_redeemed_date)
                .put("redeemed_date", redeemedDate)
                .format()
                .toString();
    }


    public static String formatCouponAwardedDate(Res res, ISO8601Date created, Locale locale) {
        DateFormat dateFormat = new SimpleDateFormat(COUPON_EXPIRATION_FORMAT, locale);
        Date date = Times.tryParseIso8601Date(created.date_string);
        String creationDate = dateFormat.format(date);
        return res.phrase(R.string.crm_coupon_creation)
                .put("creation_date", creationDate)
                .format()
                .toString();
    }

    /**
     * Format coupon details.
     *
     * @return formatted coupon details or null if no details are available
     */
    public static @Nullable String formatCouponDetails(Res res, Coupon coupon, Locale locale) {
        // With code, expiration and creation all present, the full details phrase is returned.
        // With only an expiration, just the expiration sentence is returned. Without an
        // expiration, the result is null even when a code exists.
        if (coupon.code != null && coupon.expires_at != null && coupon.created_at != null) {
            return res.phrase(R.string.crm_coupon_details)
                    .put("code", coupon.code)
                    .put("expiration",
                            DateTimeFormatHelper.formatCouponExpirationDate(res, coupon.expires_at,
                                    locale))
                    .put("creation",
                            DateTimeFormatHelper.formatCouponAwardedDate(res, coupon.created_at,
                                    locale))
                    .format()
                    .toString();
        } else if (coupon.expires_at != null) {
            return DateTimeFormatHelper.formatCouponExpirationDate(res, coupon.expires_at, locale);
        } else {
            return null;
        }
    }

}
