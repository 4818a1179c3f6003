/*
 * Holds the string names of tutorial events for the order-entry home screen, the applets drawer,
 * the Items applet screens, the catalog section list, the favorites grid and the keypad. Because
 * these are const vals, Kotlin copies each string into the code that uses it when that code is
 * compiled. So only the string reaches runtime, and changing a value means every module that uses
 * it must be rebuilt. No two constants here share a string, which keeps every event distinct.
 */
package com.squareup.orderentry

/** Event types for [OrderEntryScreen]. */
object OrderEntryTutorialEvents {
  /** Fired when [OrderEntryScreen] is presented to user. */
  const val SHOWN = "Shown OrderEntryScreen"

  /** Fired when home enters edit mode. */
  const val ON_EDIT_MODE = "On home edit mode"

  /** Fired when on [OrderEntryScreen] and ready for a card. */
  const val ON_HOME_READY_TO_ACCEPT_CARD = "On OrderEntryScreen and ready for card"

  /** Fired whenever [MasterDetailTicketScreen] is shown. */
  const val OPEN_TICKETS_HOME_SHOWN = "Shown MasterDetailTicketScreen"

  // Applets drawer event types
  const val APPLETS_DRAWER_OPENED = "Applets Drawer Opened"
  /**
   * Opened and closed come as a pair that marks whether the drawer is showing.
   */
  const val APPLETS_DRAWER_CLOSED = "Applets Drawer Closed"

  // Items applet screens tracking
  const val ITEMS_APPLET_LOADED = "Items Applet Loaded"
  /**
   * Most screens below have both a Shown and a Dismissed event, which together bound the time the
   * screen is up; ITEMS_APPLET_SECTION_TAPPED and ALL_ITEMS_SCREEN_SHOWN have no partner.
   */
  const val ITEMS_APPLET_SECTION_TAPPED = "Items Applet Section Tapped"
  const val PRICE_ENTRY_SCREEN_SHOWN = "Price Entry Screen Shown"
  const val PRICE_ENTRY_SCREEN_DISMISSED = "Price Entry Screen Dismissed"
  const val ADJUST_INVENTORY_SCREEN_SHOWN = "Adjust Inventory Screen Shown"
  const val ADJUST_INVENTORY_SCREEN_DISMISSED = "Adjust Inventory Screen Dismissed"
  const val ITEM_LIST_SCREEN_SHOWN = "Item List Screen Shown"
  const val ITEM_LIST_SCREEN_DISMISSED = "Item List Screen Dismissed"
  const val EDIT_ITEM_LABEL_SCREEN_SHOWN = "Edit Item Label Screen Shown"
  const val EDIT_ITEM_LABEL_SCREEN_DISMISSED = "Edit Item Label Screen Dismissed"
  const val ITEM_VARIATION_SCREEN_SHOWN = "Item Variation Screen Shown"
  const val ITEM_VARIATION_SCREEN_DISMISSED = "Item Variation Screen Dismissed"
  const val EDIT_CATEGORY_SCREEN_NEW_CATEGORY_BUTTON_SHOWN = "Edit Category Screen Shown"
  const val EDIT_CATEGORY_SCREEN_DISMISSED = "Edit Category Screen Dismissed"
  const val EDIT_DISCOUNT_SCREEN_SHOWN = "Edit Discount Shown"
  const val EDIT_DISCOUNT_SCREEN_DISMISSED = "Edit Discount Dismissed"
  const val ALL_ITEMS_SCREEN_SHOWN = "All Items Screen Shown"

  // Items applet events
  const val ITEM_CREATE_CLICKED = "Item Create Clicked"
  /**
   * There is no matching saved event in this object, only the discard.
   */
  const val ITEM_CHANGES_DISCARDED = "Item Changes Discarded"

  // Catalog section list events
  const val SECTION_LIST_ADD_BUTTON_TAPPED = "Items Section List Add Button Tapped"
  const val SECTION_LIST_ADD_BUTTON_SHOWN = "Items Section List Add Button Shown"
  /**
   * Search started and ended bracket one search on the section list.
   */
  const val SECTION_LIST_SEARCH_STARTED = "Items Section List Search Started"
  const val SECTION_LIST_SEARCH_ENDED = "Items Section List Search Ended"

  /**
   * Favorites events follow the grid from selecting the tab, through loading tiles, picking an
   * empty tile and dragging an item, to finishing editing.
   */
  const val FAVORITES_TAB_SELECTED = "Favorites Tab Selected"
  const val FAVORITES_GRID_TILES_LOADED = "Favorites Grid Tiles Loaded"
  const val FAVORITES_GRID_EMPTY_TILE_SELECTED = "Favorites Grid Empty Tile Selected"
  const val FAVORITES_GRID_DONE_EDITING_TAPPED = "Favorites Grid Done Editing Tapped"
  const val FAVORITES_GRID_DRAG_AND_DROP_ITEM = "Favorites Grid Drag and Drop Item"

  /**
   * The value spells KeyPad with a capital P, so any exact string comparison has to use that form.
   */
  const val KEYPAD_DISPLAYED = "KeyPad Displayed"
}
