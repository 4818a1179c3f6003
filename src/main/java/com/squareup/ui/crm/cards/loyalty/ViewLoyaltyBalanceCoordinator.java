/*
 * Binds the loyalty balance layout to the screen's Runner when the view attaches. The action bar
 * up button and the back handler both close the screen. The add and remove buttons send the runner
 * to the adjust points screen with the matching adjustment type, and the title shows the formatted
 * balance. The point count is read once per attach, so the displayed balance and the remove
 * button's state reflect that moment.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class ViewLoyaltyBalanceCoordinator extends Coordinator {

  private final ViewLoyaltyBalanceScreen.Runner runner;
  private final Res res;
  private final PointsTermsFormatter formatter;

  @Inject public ViewLoyaltyBalanceCoordinator(
      ViewLoyaltyBalanceScreen.Runner runner,
      Res res,
      PointsTermsFormatter formatter) {
    this.runner = runner;
    this.res = res;
    this.formatter = formatter;
  }

  @Override public void attach(@NonNull View view) {
    MarinActionBar actionBar = ActionBarView.findIn(view);
    actionBar.setUpButtonGlyphAndText(
        GlyphTypeface.Glyph.BACK_ARROW,
        res.getString(R.string.crm_points_balance));
    actionBar.showUpButton(runner::closeViewLoyaltyBalanceScreen);
    HandlesBack.Helper.setBackHandler(view, runner::closeViewLoyaltyBalanceScreen);

    int points = runner.getLoyaltyStatusPoints();

    Button addPoints = (Button) Views.findById(view, R.id.crm_add_points_button);
    // Button labels come from the formatter's plural form of each string.
    addPoints.setText(formatter.plural(R.string.crm_adjust_points_add));
    addPoints.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        runner.goToAdjustPointsScreen(ViewLoyaltyBalanceScreen.Runner.AdjustmentType.ADD_POINTS);
      }
    });

    Button removePoints = (Button) Views.findById(view, R.id.crm_remove_points_button);
    removePoints.setText(formatter.plural(R.string.crm_adjust_points_remove));
    // Remove stays usable when the balance is positive or when the runner allows going negative.
    // For example, 0 points with canGoNegative() false disables it, and so does -5 points with
    // canGoNegative() false.
    if (points > 0 || runner.canGoNegative()) {
      removePoints.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          runner.goToAdjustPointsScreen(ViewLoyaltyBalanceScreen.Runner.AdjustmentType.REMOVE_POINTS);
        }
      });
    } else {
      // The disabled path sets no click listener at all.
      removePoints.setEnabled(false);
    }

    TextView balance = (TextView) Views.findById(view, R.id.crm_points_balance_title);
    balance.setText(formatter.points(points, R.string.crm_points_earned_format));
  }
}
