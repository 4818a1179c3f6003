package ralleren.driver.classes;

import java.util.Locale;

/** Text for a Farsi device: with the Farsi locale, the digits become Persian digits; otherwise the text is unchanged. */
public class Farsi {

    public static String Convert(String text) {
        if (text == null || !"fa".equals(Locale.getDefault().getLanguage()))
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            sb.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        return sb.toString();
    }
}
