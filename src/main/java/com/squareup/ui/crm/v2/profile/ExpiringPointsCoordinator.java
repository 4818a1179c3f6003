/*
 * Drives the expiring-points screen. attach binds the views, sets up the action bar and the back
 * handler so both close the screen through the runner, and installs an adapter that starts from
 * loading data. Each screen data emitted by the runner goes to the adapter's updateView until the
 * view detaches. updateView sets the policy or error text, shows or hides the progress bar and
 * list, and redraws the rows. Each row takes its title and points value from the current screen
 * data by position.
 */
package com.squareup.ui.crm.v2.profile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketTextView;
import com.squareup.noho.NohoEdgeDecoration;
import com.squareup.noho.NohoTitleValueRow;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.LongForm;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import java.text.DateFormat;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class ExpiringPointsCoordinator extends Coordinator {
  private final ExpiringPointsScreen.Runner runner;
  private final PointsTermsFormatter pointsTermsFormatter;
  private final DateFormat dateFormat;
  private ExpiringPointsAdapter adapter;
  private MarinActionBar actionBar;
  private View progressBar;
  private MarketTextView expirationPolicy;
  private RecyclerView recyclerView;

  /**
   * The long-form date format is used only to build row titles in onBindViewHolder.
   */
  @Inject public ExpiringPointsCoordinator(
      final ExpiringPointsScreen.Runner runner,
      PointsTermsFormatter pointsTermsFormatter,
      @LongForm DateFormat dateFormat) {
    this.runner = runner;
    this.pointsTermsFormatter = pointsTermsFormatter;
    this.dateFormat = dateFormat;
  }

  @Override public void attach(@NonNull View view) {
    super.attach(view);
    bindViews(view);

    actionBar.setConfig(new MarinActionBar.Config.Builder()
        .setUpButtonTextBackArrow(
            pointsTermsFormatter.plural(R.string.crm_loyalty_program_section_view_expiring_points_title))
        .showUpButton(() -> runner.closeExpiringPointsScreen())
        .build());
    // The back key and the up button both call the same close method on the runner.
    HandlesBack.Helper.setBackHandler(view, () -> runner.closeExpiringPointsScreen());
    // Starting from forLoading gives the list valid data to size and bind before the runner's
    // first emission.
    adapter = new ExpiringPointsAdapter(ExpiringPointsScreen.ScreenData.forLoading());
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new NohoEdgeDecoration(view.getResources()));

    // Every emission replaces the adapter's data and redraws the rows.
    RxViews.unsubscribeOnDetach(view,
        () -> runner.expiringPointsScreenData()
            .subscribe(screenData -> adapter.updateView(screenData)));
  }

  private void bindViews(View view) {
    actionBar = ActionBarView.findIn(view);
    progressBar = Views.findById(view, R.id.crm_progress_bar);
    expirationPolicy = Views.findById(view, R.id.expiring_points_policy);
    recyclerView = Views.findById(view, R.id.expiring_points_list);
  }

  class ExpiringPointsAdapter extends RecyclerView.Adapter<ExpiringPointsAdapter.ViewHolder> {
    private ExpiringPointsScreen.ScreenData screenData;

    ExpiringPointsAdapter(ExpiringPointsScreen.ScreenData screenData) {
      this.screenData = screenData;
    }

    @NonNull @Override
    public ExpiringPointsAdapter.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup viewGroup, int i) {
      return new ViewHolder(viewGroup);
    }

    @Override public void onBindViewHolder(
        @NonNull ExpiringPointsAdapter.ViewHolder viewHolder, final int position) {
      NohoTitleValueRow row = Views.findById(viewHolder.itemView, R.id.crm_expiring_points_row);
      // Both title and value are read from the adapter's current screen data at this position, so
      // they stay in step after updateView swaps the data.
      row.setTitle(screenData.getRowTitle(position, dateFormat));
      row.setValue(pointsTermsFormatter.points(screenData.getRowValue(position),
          R.string.crm_loyalty_program_section_view_expiring_points_value));
    }

    @Override public int getItemCount() {
      return screenData.getSize();
    }

    void updateView(ExpiringPointsScreen.ScreenData screenData) {
      // A non-blank error message takes the place of the policy text. For example, an empty or
      // blank errorMessage leaves the expiration policy showing.
      if (!Strings.isBlank(screenData.errorMessage)) {
        expirationPolicy.setText(screenData.errorMessage);
      } else {
        expirationPolicy.setText(screenData.expirationPolicy);
      }
      // The data is replaced before notifyDataSetChanged, so getItemCount and onBindViewHolder
      // read the new data.
      this.screenData = screenData;
      Views.setVisibleOrGone(progressBar, screenData.loading);
      // The list is hidden when the data is flagged empty, independent of the loading flag that
      // controls the progress bar.
      Views.setVisibleOrGone(recyclerView, !screenData.empty);
      notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements NohoEdgeDecoration.ShowsEdges {
      ViewHolder(ViewGroup parent) {
        // Each holder inflates its own row layout into the parent, and onBindViewHolder later
        // finds the title-value row inside it.
        super(Views.inflate(R.layout.crm_v2_expiring_points_row, parent));
      }

      @Override public void getPadding(@NotNull Rect rect) {
        NohoEdgeDecoration.ShowsEdges.DefaultImpls.getPadding(this, rect);
      }

      // Edge flags for the decoration
      @Override public int getEdges() {
        return 10;
      }
    }
  }
}
