/*
 * Shows a heads-up toast about card reader battery level. toast inflates a layout from the
 * application context, fills its text view with a styled title and an optional message, and sets a
 * themed vector icon. It then hands the finished view to HudToaster. The text goes from toast
 * through spanContent to spanText, which sets the title in the medium market font weight.
 */
package com.squareup.ui.cardreader;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.squareup.hudtoaster.HudToaster;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Spannables;
import com.squareup.util.Views;

import javax.inject.Inject;

public class BatteryLevelToaster {

    private final Application application;
    private final HudToaster hudToaster;

    @Inject
    public BatteryLevelToaster(Application application, HudToaster hudToaster) {
        this.application = application;
        this.hudToaster = hudToaster;
    }

    /**
     * Returns whatever HudToaster.doToast reports for the inflated view, with the 0 forwarded
     * unchanged as its second argument. The icon must be a drawable resource id that
     * VectorDrawableCompat can load, and it is themed with the image view's context theme.
     */
    public boolean toast(CharSequence title, @Nullable CharSequence message, @DrawableRes int icon) {
        View view = View.inflate(application, R.layout.reader_battery_hud, null);

        spanContent((TextView) Views.findById(view, R.id.battery_message), title, message);

        ImageView imageView = (ImageView) Views.findById(view, R.id.battery_image);
        imageView.setImageDrawable(VectorDrawableCompat
                .create(imageView.getResources(), icon, imageView.getContext().getTheme()));

        return hudToaster.doToast(view, 0);
    }

    private void spanContent(TextView textView, CharSequence title, @Nullable CharSequence message) {

        textView.setText(spanText(textView.getContext(), title, message));

    }

    /**
     * With no message, the content is just the title. Otherwise the battery_level_hud_content
     * template fills its title and message keys. In both cases spanFirst then applies the medium
     * weight span to the first match of the title text within the content.
     */
    private SpannableString spanText(Context context, CharSequence title, @Nullable CharSequence message) {
        CharSequence content = title;

        if (message != null) {
            Phrase phrase = Phrase.from(context.getResources(), R.string.battery_level_hud_content)
                    .put("title", title)
                    .put("message", message);
            content = phrase.format();
        }

        SpannableString spannableString = new SpannableString(content);
        Spannables.spanFirst(spannableString, title,
                MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM));
        return spannableString;
    }
}
