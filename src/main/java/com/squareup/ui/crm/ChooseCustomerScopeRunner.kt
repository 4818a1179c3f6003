/*
 * Runs a customer-picker screen. It keeps the search term, scroll position and built list rows,
 * and turns paged contact-loader results into header, contact, loading or error, and
 * create-customer rows. On entering the scope it configures one or two loaders, picks the active
 * loader from the search term, and rebuilds the rows each time that loader emits results or an
 * error flag. The view pulls paging: each loading row publishes a one-shot stream that fires when
 * the view reports nearing the end, and that fire loads 50 more contacts. Choosing a contact,
 * receiving a created contact, or cancelling sends a result to the choose-customer flow.
 */
package com.squareup.ui.crm

import android.os.Bundle
import com.jakewharton.rxrelay.BehaviorRelay
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.container.editHistory
import com.squareup.container.goBackFrom
import com.squareup.container.popWhile
import com.squareup.crm.RolodexContactLoader
import com.squareup.crm.RolodexContactLoaderHelper
import com.squareup.crm.util.newContactFromSearchTermOrGroup
import com.squareup.dagger.SingleIn
import com.squareup.datafetch.Rx1AbstractLoader
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.phrase.Phrase
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.ListContactsSortType
import com.squareup.sdk.reader.api.R
import com.squareup.text.PhoneNumberHelper
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.ui.crm.rows.CustomerUnitRow
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import com.squareup.util.Res
import com.squareup.util.subscribeWith
import com.squareup.x2.MaybeX2SellerScreenRunner
import java.util.Locale
import javax.inject.Inject
import rx.Observable
import rx.functions.Func2
import shadow.com.squareup.mortar.subscribeWith
import shadow.flow.Direction
import shadow.flow.Flow
import shadow.mortar.MortarScope
import shadow.mortar.bundler.Bundler

@SingleIn(ChooseCustomerScope::class) class ChooseCustomerScopeRunner @Inject constructor(
  private val flow: Flow,
  private val res: Res,
  private val locale: Locale,
  private val phoneNumberHelper: PhoneNumberHelper,
  private val chooseCustomerFlow: ChooseCustomerFlow,
  private val updateCustomerFlow: UpdateCustomerFlow,
  @Main private val mainThreadEnforcer: ThreadEnforcer,
  private val permissionGatekeeper: PermissionGatekeeper,
  private val x2SellerScreenRunner: MaybeX2SellerScreenRunner,
  @ChooseCustomerScope.ChooseCustomerRolodexContactLoader private val rolodexContactLoader: RolodexContactLoader,
  @ChooseCustomerScope.ChooseCustomerRecentRolodexContactLoader private val recentRolodexContactLoader: RolodexContactLoader
) : Bundler, ChooseCustomerScreen.Runner {

  /**
   * Set in onEnterScope; every method that reads it must run after that call.
   */
  private lateinit var chooseCustomerScope: ChooseCustomerScope
  /**
   * Last position reported by the view; saved in onSave, restored in onLoad, and reset to 0
   * whenever a first page arrives.
   */
  private var currentScrollPosition = 0
  /**
   * Starts blank, so in recent mode the recent loader is chosen before any typing.
   */
  private val searchTermRelay = BehaviorRelay.create("")
  /**
   * A PublishRelay keeps no value, so getScrollPosition prepends currentScrollPosition for new
   * subscribers.
   */
  private val overrideScrollPosition = PublishRelay.create<Int>()

  // Each loading row publishes an observable here that emits once the list nears its end;
  // switchOnNext() only follows the most recently published one.
  private val requestNewPageObservables = PublishRelay.create<Observable<Unit>>()
  private val isNearEndOfList = PublishRelay.create<Boolean>()
  /**
   * Seeded with a single loading row so the view has something to show before the first results.
   */
  private val customerListItemsRelay = BehaviorRelay.create<List<BaseCustomerListItem>>(
      listOf(BaseCustomerListItem.LoadingItem())
  )
  /**
   * Emits whichever loader currently feeds the list; consumers switchMap over it so output from a
   * replaced loader is dropped.
   */
  private lateinit var activeRolodexContactLoader: Observable<RolodexContactLoader>

  override fun onEnterScope(scope: MortarScope) {
    // The cast throws if the tree key is not a ChooseCustomerScope.
    chooseCustomerScope = RegisterTreeKey.get(scope) as ChooseCustomerScope

    scope.register(rolodexContactLoader)
    // In recent mode the recent loader serves the blank search with the 10 newest-created
    // contacts, and the main loader is put in search-only mode.
    if (chooseCustomerScope.sortByRecentContacts) {
      scope.register(recentRolodexContactLoader)
      recentRolodexContactLoader.setDefaultPageSize(10)
      recentRolodexContactLoader.setSortType(ListContactsSortType.CREATED_AT_DESCENDING)
      rolodexContactLoader.setRestrictToSearchingOnly(true)
    }

    x2SellerScreenRunner.enteringSaveCustomer()

    rolodexContactLoader.setSortType(ListContactsSortType.DISPLAY_NAME_ASCENDING)
    // Search changes reach the main loader only after a 200 ms delay.
    rolodexContactLoader.setSearchDelayMs(200)

    // Each time we need a new page of contact data, a request is added to the
    // requestNewPageObservables stream. switchOnNext() subscribes to the most recently
    // added observable only.
    Observable.switchOnNext(requestNewPageObservables)
        .subscribeWith(scope) {
          // Asserts the main thread before asking the loader for the next 50 contacts.
          mainThreadEnforcer.confine()
          rolodexContactLoader.loadMore(50)
        }

    // Example in recent mode: term "" selects the recent loader, and term "ann" selects the main
    // loader.
    activeRolodexContactLoader = if (chooseCustomerScope.sortByRecentContacts) {
      // If sortByRecentContacts is enabled, it means that we first search the recent customers
      // (sorted newest to oldest) if no search term is specified. If there is a search term specified
      // we then search only through the regular customer roledex contacts.
      searchTermRelay.map { chooseCustomerScope.sortByRecentContacts && it.isBlank() }.switchMap { it ->
        Observable.just(if (it) recentRolodexContactLoader else rolodexContactLoader)
      }
    } else Observable.just(rolodexContactLoader)

    activeRolodexContactLoader.switchMap {
      // combineLatest emits only after both the results and the error flag have emitted once, and
      // again on each later change to either.
      Observable.combineLatest(it.results(), it.hasError, Func2 { results, hasError: Boolean -> results to hasError })
    }.subscribeWith(scope) { (results, hasError) ->
      mainThreadEnforcer.confine()
      generateItems(results, hasError)
    }

    // Reacts only to create results that were started from this picker.
    updateCustomerFlow.results()
        .filter { it.updateCustomerResultKey == UpdateCustomerFlow.UpdateCustomerResultKey.CHOOSE_CUSTOMER }
        .filter { it.type == UpdateCustomerFlow.Type.CREATE }
        .subscribeWith(scope) { result ->
          if (result.contact != null) {
            // False because a newly created contact did not come from the recent list.
            sendResult(result.contact!!, result, false)
          } else {
            // With no contact, only the result's history change is applied, going backward.
            flow.editHistory(Direction.BACKWARD, result.historyFunc)
          }
        }
  }

  override fun onLoad(savedInstanceState: Bundle?) {
    // A fresh entry keeps the initial blank term and zero scroll.
    if (savedInstanceState == null) return
    searchTermRelay.call(savedInstanceState.getString("searchTerm"))
    currentScrollPosition = savedInstanceState.getInt("scrollPosition")
    overrideScrollPosition.call(currentScrollPosition)
  }

  override fun onSave(outState: Bundle) {
    outState.putString("searchTerm", searchTermRelay.value)
    outState.putInt("scrollPosition", currentScrollPosition)
  }

  private fun generateItems(
    results: Rx1AbstractLoader.Results<RolodexContactLoader.Input, Contact>,
    hasError: Boolean
  ) {
    // Only the recent loader uses this sort type, so it marks recent mode.
    val sortedByRecent = results.input.sortType == ListContactsSortType.CREATED_AT_DESCENDING

    val listItems = mutableListOf<BaseCustomerListItem>()
    var currentIndexHeaderLetter = ""
    // With a blank search the create row goes first; otherwise it goes last (see below).
    if (searchTermRelay.value?.isBlank() == true && canCreateCustomer()) {
      listItems.add(createCreateCustomerRow())
    }

    if (sortedByRecent) {
      val recentHeader = res.getString(R.string.crm_recent_header_uppercase)
      listItems.add(BaseCustomerListItem.HeaderItem(recentHeader))
    }

    // One-based position passed to each row: the first contact gets 1.
    var index = 0
    results.items.forEach { customerList: List<Contact> ->
      customerList.forEach { customer ->
        if (!sortedByRecent) {
          // Headers depend on the name-ascending sort keeping same-letter contacts adjacent; e.g.
          // initials "AB", "AC", "BD" yield header A, two contacts, header B, one contact.
          val headerValue = getHeaderValue(customer)
          if (currentIndexHeaderLetter != headerValue) {
            listItems.add(BaseCustomerListItem.HeaderItem(headerValue))
            currentIndexHeaderLetter = headerValue
          }
        }

        index++
        val unitRowViewData = CustomerUnitRow.getViewDataFromContact(
            customer,
            index,
            res,
            phoneNumberHelper,
            locale,
            false,
            false
        )
        listItems.add(BaseCustomerListItem.ContactItem(unitRowViewData) {
          customerClicked(customer, sortedByRecent)
        })
      }
    }

    // While more pages remain, show a loading (or error) row and request the
    // next page once the list nears its end.
    if (results.hasMore && !sortedByRecent) {
      if (hasError) {
        listItems.add(BaseCustomerListItem.ErrorItem())
      } else {
        listItems.add(BaseCustomerListItem.LoadingItem())
      }
      // take(1) makes each request fire once; a later rebuild publishes a new stream, and
      // switchOnNext drops the old one.
      requestNewPageObservables.call(
          isNearEndOfList
              .distinctUntilChanged()
              .filter { it }
              .map { Unit }
              .take(1)
      )
    }

    if (searchTermRelay.value?.isBlank() == false && canCreateCustomer()) {
      listItems.add(createCreateCustomerRow())
    }

    customerListItemsRelay.call(listItems)
    // A first page, such as after a new search, scrolls the view back to the top.
    if (results.isFirstPage) {
      currentScrollPosition = 0
      overrideScrollPosition.call(0)
    }
  }

  /**
   * Nothing to release here, since every subscription above was bound to the scope through
   * subscribeWith.
   */
  override fun onExitScope() {
  }

  override fun actionBarGlyphIsX(): Boolean {
    return chooseCustomerScope.isFirstCardScreen
  }

  override fun getMortarBundleKey(): String {
    return javaClass.name
  }

  override fun getTitle(): String {
    return res.getString(chooseCustomerScope.titleResId)
  }

  override fun getSearchTerm(): String? {
    return searchTermRelay.value
  }

  override fun setSearchTerm(value: String) {
    // True only when the previous term was blank and the scope sorts by recent. The term is read
    // before the relay is updated below.
    val sortedByRecentContacts: Boolean = searchTermRelay.value?.isBlank()
        ?.let {
          it && chooseCustomerScope.sortByRecentContacts
        } ?: false
    // Example in recent mode with a blank previous term: the second argument is false.
    rolodexContactLoader.setSearchTerm(RolodexContactLoader.SearchTerm(value, !sortedByRecentContacts))
    searchTermRelay.call(value)
  }

  override fun getCustomerListItems(): BehaviorRelay<List<BaseCustomerListItem>> {
    return customerListItemsRelay
  }

  override fun getScreenLoadingState(): Observable<RolodexContactLoaderHelper.VisualState> {
    // Follows loader switches so the state shown belongs to the loader that feeds the list.
    return activeRolodexContactLoader.switchMap {
      it.loadingState
    }
  }

  override fun onNearEndOfListChanged(nearEndOfList: Boolean) {
    isNearEndOfList.call(nearEndOfList)
  }

  override fun setContactListScrollPosition(position: Int) {
    currentScrollPosition = position
  }

  override fun getScrollPosition(): Observable<Int>? {
    return overrideScrollPosition.startWith(currentScrollPosition)
  }

  private fun canCreateCustomer(): Boolean {
    // A null validation type hides every create-customer row.
    return chooseCustomerScope.createNewCustomerValidationType != null
  }

  override fun showCreateCustomerScreen() {
    // The create screen opens only if the user holds MANAGE_CUSTOMERS.
    permissionGatekeeper.runWhenAccessGranted(
        Permission.MANAGE_CUSTOMERS,
        object : PermissionGatekeeper.When() {
          override fun success() {
            // Seeds the new contact from the current search term; the two !! operators throw if
            // either scope value is null.
            val firstScreen = updateCustomerFlow.getFirstScreen(
                chooseCustomerScope as RegisterTreeKey,
                UpdateCustomerFlow.UpdateCustomerResultKey.CHOOSE_CUSTOMER,
                UpdateCustomerFlow.Type.CREATE,
                chooseCustomerScope.createNewCustomerValidationType!!,
                chooseCustomerScope.crmScopeType!!,
                newContactFromSearchTermOrGroup(
                    searchTermRelay.value,
                    null
                )
            )
            flow.set(firstScreen)
          }
        }
    )
  }

  private fun customerClicked(
    customer: Contact,
    isRecentContacts: Boolean
  ) {
    // A plain click carries no create result, so the history step below leaves the builder
    // unchanged.
    sendResult(customer, null, isRecentContacts)
  }

  private fun sendResult(
    customer: Contact,
    maybeCreateResult: UpdateCustomerFlow.Result?,
    isRecentContacts: Boolean
  ) {
    // The history builder first applies any create result's history function, then returns the
    // builder. The second function pops ChooseCustomerScreen entries off the history.
    chooseCustomerFlow.sendResult(
        ChooseCustomerFlow.Result.ContactChosen(
            chooseCustomerScope.chooseCustomerResultKey,
            customer,
            isRecentContacts,
            { builderFn ->
              maybeCreateResult?.historyFunc?.let {
                it(builderFn)
              }
              builderFn
            },
            {
              it.popWhile(ChooseCustomerScreen::class.java)
            },
            chooseCustomerScope as RegisterTreeKey
        )
    )
  }

  override fun cancelChooseCustomer() {
    // Navigation back happens before the Cancelled result is sent.
    flow.goBackFrom(ChooseCustomerScreen::class.java)
    val key = chooseCustomerScope.chooseCustomerResultKey
    chooseCustomerFlow.sendResult(ChooseCustomerFlow.Result.Cancelled(key))
  }

  private fun createCreateCustomerRow(): BaseCustomerListItem.CreateCustomerItem {
    // Example: term "ann" gives the format string with "ann" put in for term; a blank term gives
    // the plain label.
    val label = if (searchTermRelay.value?.isBlank() == true) {
      res.getString(R.string.crm_create_new_customer_label)
    } else {
      Phrase.from(res.getString(R.string.crm_create_new_customer_label_format))
          .put("term", searchTermRelay.value)
          .format()
          .toString()
    }
    return BaseCustomerListItem.CreateCustomerItem(label) {
      showCreateCustomerScreen()
    }
  }

  private fun getHeaderValue(contact: Contact?): String {
    CustomerUnitRow.getInitials(contact, locale).let {
      // Empty initials fall back to a default header label; otherwise only the first character is
      // used.
      return if (it.isEmpty()) res.getString(R.string.crm_contact_default_display_header_label) else it.substring(0, 1)
    }
  }
}
