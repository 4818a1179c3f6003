/*
 * Restricts an EditText's text-selection action menu to its paste item by installing a callback
 * that prunes the menu each time it is prepared.
 */
@file:JvmName("EditTexts")

package com.squareup.util

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/**
 * Disables all actions except for paste on this EditText.
 */
fun EditText.disableActionsExceptPaste() {
  customSelectionActionModeCallback = object : ActionMode.Callback {

    override fun onCreateActionMode(
      mode: ActionMode,
      menu: Menu
    ): Boolean = true

    override fun onPrepareActionMode(
      mode: ActionMode,
      menu: Menu
    ): Boolean {
      // Ids are copied out first, since removing items while indexing the menu would shift later
      // positions and skip some.
      val menuItemIds = (0 until menu.size()).map { menu.getItem(it).itemId }

      menuItemIds.filter { it != android.R.id.paste }.forEach {
        menu.removeItem(it)
      }

      return true
    }

    override fun onActionItemClicked(
      mode: ActionMode,
      item: MenuItem
    ): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
  }
}
