/*
 * Layout for the authorization spinner: it injects its presenter from the screen's component,
 * finds its child views once inflated, then hands itself to the presenter. The presenter drives it
 * through total, subtitle, title and message setters and through the spinner-to-check calls, and
 * drops it when it leaves the window.
 */
package com.squareup.ui.buyer.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.MarinSpinnerGlyph;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class AuthSpinnerView extends LinearLayout implements HandlesBack {

    @Inject AuthSpinnerPresenter presenter;

    private BuyerNohoActionBar buyerActionBar;
    private TextView titleView;
    private MessageView messageView;
    private MarinSpinnerGlyph spinnerGlyph;

    public AuthSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Components.component(context, AuthSpinnerScreen.Component.class).inject(this);

        // Inflated with no parent so it can be added to the glyph container once the layout's
        // children exist.
        spinnerGlyph = (MarinSpinnerGlyph) inflate(context, R.layout.auth_spinner_glyph, null);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Views must be bound before takeView, because the presenter's load calls the setters
        // straight away.
        bindViews();

        presenter.takeView(this);
    }

    @Override protected void onDetachedFromWindow() {
        // Lets the presenter dispose this view's subscriptions and timer.
        presenter.dropView(this);

        super.onDetachedFromWindow();
    }

    public void setTotal(CharSequence formattedTotal) {
        buyerActionBar.setTitle(new ViewString.TextString(formattedTotal));
    }

    public void setSubtitle(@Nullable CharSequence text) {
        // A null subtitle clears the action bar subtitle.
        ViewString subtitle = text == null ? null : new ViewString.TextString(text);
        buyerActionBar.setSubtitle(subtitle);
    }

    @Override public boolean onBackPressed() {
        return presenter.onBackPressed();
    }

    /**
     * Title must not be blank; a blank or null message hides the message view rather than showing
     * empty text.
     */
    void setText(String title, String message) {
        Preconditions.nonBlank(title, "title");

        titleView.setText(title);

        if (!Strings.isBlank(message)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    /**
     * Animates from spinner to check; setToCheck jumps straight there and is used when an approval
     * was already shown.
     */
    void transitionToCheck() {
        spinnerGlyph.transitionToSuccess();
    }

    void setToCheck() {
        spinnerGlyph.setToSuccess();
    }

    private void bindViews() {
        buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
        titleView = Views.findById(this, R.id.glyph_title);
        messageView = Views.findById(this, R.id.glyph_message);

        final ViewGroup glyphContainer = Views.findById(this, R.id.glyph_container);
        glyphContainer.addView(spinnerGlyph);
    }
}
