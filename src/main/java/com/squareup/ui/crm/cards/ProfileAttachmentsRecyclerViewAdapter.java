/*
 * Backs the customer's file list. It holds the attachments, inflates one row layout per view
 * holder and fills each row on bind. A tap on a row opens the file's preview through the scope
 * runner. A tap on the overflow button first records the file on the runner and then opens the
 * overflow sheet.
 */
package com.squareup.ui.crm.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.ProfileAttachmentsScopeRunner;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's files: one row each, its name and when it was last changed. Tapping a row opens
 * the file's preview; its overflow button opens the file's actions (rename, delete).
 */
public class ProfileAttachmentsRecyclerViewAdapter
    extends RecyclerView.Adapter<ProfileAttachmentsRecyclerViewAdapter.AttachmentViewHolder> {
  private final ProfileAttachmentsScopeRunner runner;
  private List<Attachment> attachments = new ArrayList<>();

  public ProfileAttachmentsRecyclerViewAdapter(ProfileAttachmentsScopeRunner runner) {
    this.runner = runner;
  }

  /**
   * Keeps the given list itself, not a copy, and sends no change notice, so the caller must tell
   * the adapter that the data changed before rows redraw.
   */
  public void setAttachments(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  @NonNull @Override
  public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View row = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.crm_profile_attachments_row, parent, false);
    return new AttachmentViewHolder(row);
  }

  @Override public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
    Attachment attachment = attachments.get(position);
    holder.name.setText(attachment.file_name);
    // Rows are recycled, so a missing updated_at writes an empty string rather than leaving the
    // previous row's date showing.
    holder.updated.setText(
        attachment.updated_at == null ? "" : runner.getFormattedDateTime(attachment.updated_at));
    // Both listeners are set again on every bind, so a recycled row acts on its current attachment
    // and not on the one it showed before.
    holder.itemView.setOnClickListener(v -> runner.showPreviewScreen(attachment));
    holder.overflow.setOnClickListener(v -> {
      // This must come before showOverflowBottomSheet, because the sheet's rename and delete calls
      // name no file and so need it recorded first.
      runner.setAttachment(attachment);
      runner.showOverflowBottomSheet();
    });
  }

  @Override public int getItemCount() {
    return attachments.size();
  }

  static class AttachmentViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView updated;
    final View overflow;

    /**
     * The views are looked up once per holder here, so binding does no lookups.
     */
    AttachmentViewHolder(View itemView) {
      super(itemView);
      name = Views.findById(itemView, R.id.crm_profile_attachments_row_name);
      updated = Views.findById(itemView, R.id.crm_profile_attachments_row_updated);
      overflow = Views.findById(itemView, R.id.crm_profile_attachments_row_overflow);
    }
  }
}
