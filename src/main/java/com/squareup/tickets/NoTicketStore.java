/*
 * Satisfies the TicketStore contract without storing anything. Writes, deletes, wipe and close
 * return at once, and retrieveTicket and every list, cursor and map query return null. Both counts
 * return 0. Callers handed this store must accept null from the query methods rather than empty
 * results.
 */
package com.squareup.tickets;

import androidx.annotation.Nullable;

import com.squareup.protos.client.tickets.v2.TicketInfo;
import com.squareup.util.ReadOnlyCursorList;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A {@link TicketStore} implementation that does nothing.
 */
public class NoTicketStore implements TicketStore {

  @Inject NoTicketStore() {
  }

  @Override
  public void addTicket(OpenTicket ticket) {

  }

  @Override
  public OpenTicket retrieveTicket(String ticketId) {
    // Returns null for every id, so a ticket passed to addTicket is never found afterwards.
    return null;
  }

  @Override
  public void updateTicket(OpenTicket ticket) {

  }

  @Override
  public void deleteTickets(List<String> ticketIds) {

  }

  @Override
  public TicketRowCursorList getNonZeroClientClockTickets() {
    return null;
  }

  @Override
  public List<TicketInfo> getNonClosedTicketsUnordered() {
    return null;
  }

  @Override
  public ReadOnlyCursorList<TicketRowCursorList.TicketRow> getAllDeletableTicketsOldestFirst() {
    return null;
  }

  @Override
  public TicketRowCursorList getTicketList(@Nullable List<String> filteredTicketIds,
      TicketSort ticketSort, @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      EmployeeAccess employeeAccess) {
    // Id filter, sort order, team member filter, search term and employee access are all ignored;
    // the result is null whatever is passed.
    return null;
  }

  @Override
  public Map<String, Integer> getGroupTicketCounts(@Nullable String activeTeamMemberFilter) {
    return null;
  }

  @Override
  public int getCustomTicketCount(@Nullable String activeTeamMemberFilter) {
    // Zero for any filter, which agrees with getGroupTicketCounts returning no map.
    return 0;
  }

  @Override
  public int getTicketCount(@Nullable String activeTeamMemberFilter) {
    return 0;
  }

  @Override
  public TicketRowCursorList getCustomTicketList(
      TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter,
      @Nullable String searchTerm,
      EmployeeAccess employeeAccess) {
    return null;
  }

  @Override
  public TicketRowCursorList getGroupTicketList(String groupId, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      EmployeeAccess employeeAccess) {
    return null;
  }

  @Override
  public void debugWipeStore() {

  }

  @Override
  public void close() {

  }
}
