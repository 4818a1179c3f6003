// Shared by the payment-gateway stand-ins (belberen, JaldaTor, MJM, the ITC web service, the card-reader
// host): the rule they approve or decline by, and the check that the configured address is this machine.
package gateway;

import java.net.URI;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class GatewayRule {

    private static final AtomicLong sequence = new AtomicLong(100000);

    /** A gateway stand-in answers only when the setting that names it points at this machine. */
    public static boolean pointsAtThisMachine(String link) {
        if (link == null)
            return false;
        String host;
        try {
            host = URI.create(link.trim().contains("://") ? link.trim() : "http://" + link.trim()).getHost();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host);
    }

    /** A card is accepted when its number (12 to 19 digits) passes the Luhn check. */
    public static boolean cardAccepted(String number) {
        if (number == null || !number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The card number in a track 2 (";PAN=YYMM...?") or the number itself. */
    public static String panOf(String cardNumber, String track2) {
        if (track2 != null && !track2.isEmpty()) {
            String t = track2.startsWith(";") ? track2.substring(1) : track2;
            int sep = t.indexOf('=');
            return sep > 0 ? t.substring(0, sep) : t;
        }
        return cardNumber == null ? "" : cardNumber.trim();
    }

    /** The amount, or 0 when it is blank or not a number. */
    public static double amount(String amount) {
        try {
            return Double.parseDouble(amount.trim().replace("$", "").replace(",", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static long nextId() {
        return sequence.incrementAndGet();
    }

    public static String approvalCode(long id) {
        return String.format(Locale.US, "%06d", id % 1000000);
    }
}
