/*
 * Produces a short list of the most recently created contacts by merging contacts added locally
 * with one page of server results. A RolodexContactLoader, set to newest-first order with a page
 * size of ten, supplies the server page, and a BehaviorRelay holds the local additions. Both feed
 * combineLatest, whose combiner puts local contacts first, drops duplicate tokens and caps the
 * result at ten. onEnterScope registers the loader with the entering Mortar scope. addContact and
 * removeContact push a new list through the relay, so subscribers see the change.
 */
package com.squareup.crm;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ListContactsSortType;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;

import shadow.mortar.MortarScope;

@RolodexRecentContactLoader.SharedScope
@Deprecated
class RealRolodexRecentContactLoader implements RolodexRecentContactLoader {
    /**
     * Caps both the server page size and the merged list, so local additions can push server
     * contacts out.
     */
    private static final int RECENT_RESULT_LIMIT = 10;
    private static final List<Contact> EMPTY_CONTACT_LIST = Collections.emptyList();

    private final RolodexContactLoader contactLoader;
    /**
     * Built once in the constructor and returned to every caller of contacts().
     */
    private Observable<List<Contact>> contacts;
    /**
     * addContact sets it to true, and otherwise it changes only through the setter.
     */
    private boolean firstContactJustSaved;

    /**
     * Keeps track of "topmost" contacts, those not part of the paginated list from the server.
     */
    private final BehaviorRelay<List<Contact>> topmostContacts =
            BehaviorRelay.create(EMPTY_CONTACT_LIST);

    @Inject RealRolodexRecentContactLoader(
            ConnectivityMonitor connectivityMonitor,
            @Main Scheduler mainScheduler,
            @Main ThreadEnforcer mainThreadEnforcer,
            RolodexServiceHelper rolodexServiceHelper) {
        this(new RolodexContactLoader(connectivityMonitor, mainScheduler, mainThreadEnforcer,
                rolodexServiceHelper));
    }

    @VisibleForTesting RealRolodexRecentContactLoader(RolodexContactLoader contactLoader) {
        this.contactLoader = contactLoader;

        // Newest-first order combined with the page size means the single page holds the latest
        // ten contacts.
        contactLoader.setSortType(ListContactsSortType.CREATED_AT_DESCENDING);
        contactLoader.setDefaultPageSize(RECENT_RESULT_LIMIT);

        this.contacts =
                Observable.combineLatest(topmostContacts, contactLoader.results()
                                .startWith((Rx1AbstractLoader.Results<RolodexContactLoader.Input, Contact>) null)
                                .map(results -> { // Map to a List<Contact>
                                    // A null seed, missing items or zero pages all map to an empty
                                    // list.
                                    if (results == null || results.items == null
                                            || results.items.isEmpty()) {
                                        return EMPTY_CONTACT_LIST;
                                    }

                                    // We expect only one page of contacts.
                                    Preconditions.checkState(results.items.size() == 1,
                                            "Only one page of contacts is expected.");

                                    return results.items.get(0);
                                }),
                        RealRolodexRecentContactLoader::combineContacts);
    }

    @Override public void onEnterScope(MortarScope scope) {
        scope.register(this.contactLoader);
    }

    @Override public void onExitScope() {
    }

    @Override public Observable<List<Contact>> contacts() {
        return contacts;
    }

    @Override public Observable<Optional<Rx1AbstractLoader.Progress<RolodexContactLoader.Input>>> progress() {
        return contactLoader.progress();
    }

    @Override public boolean getFirstContactJustSaved() {
        return firstContactJustSaved;
    }

    @Override public void setFirstContactJustSaved(boolean newValue) {
        firstContactJustSaved = newValue;
    }

    @Override public void addContact(Contact contact) {
        setFirstContactJustSaved(true);

        // Copies the current list so the relay's previous value stays untouched, then prepends the
        // new contact so it leads the merged list.
        List<Contact> newTopContacts = new ArrayList<>(topmostContacts.getValue());
        // A null contact fails here after the flag is set but before anything is emitted.
        newTopContacts.add(0, Preconditions.nonNull(contact, "contact"));

        topmostContacts.call(newTopContacts);
    }

    @Override public void removeContact(String contactToken) {
        // Also refreshes the server page, since a removed contact may be in that page rather than
        // in the local list.
        contactLoader.refresh();

        List<Contact> newTopContacts = new ArrayList<>(topmostContacts.getValue());
        // Removes only the first local match and emits only when a match is found; with no match
        // the relay is left unchanged.
        for (int i = 0; i < newTopContacts.size(); i++) {
            if (newTopContacts.get(i).contact_token.equals(contactToken)) {
                newTopContacts.remove(i);
                topmostContacts.call(newTopContacts);
                break;
            }
        }
    }

    private static List<Contact> combineContacts(List<Contact> topContacts,
            List<Contact> paginatedContacts) {
        List<Contact> combinedContacts = new ArrayList<>();
        Set<String> addedContactTokens = new HashSet<>();

        // Local contacts go first, so they win on duplicate tokens and keep their order. Example:
        // 3 local contacts and a server page of 10 that repeats one of them give 12 distinct
        // contacts, cut to 10: the 3 local ones, then the first 7 new server contacts.
        for (Contact contact : topContacts) {
            if (addedContactTokens.size() < RECENT_RESULT_LIMIT
                    && !addedContactTokens.contains(contact.contact_token)) {
                addedContactTokens.add(contact.contact_token);
                combinedContacts.add(contact);
            }
        }

        for (Contact contact : paginatedContacts) {
            if (addedContactTokens.size() < RECENT_RESULT_LIMIT
                    && !addedContactTokens.contains(contact.contact_token)) {
                addedContactTokens.add(contact.contact_token);
                combinedContacts.add(contact);
            }
        }

        return combinedContacts;
    }
}
