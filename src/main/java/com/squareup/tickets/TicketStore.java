/*
 * Declares the local storage operations for tickets: adding, reading, updating and deleting by id,
 * list queries that return cursor lists filtered by team member, search term and employee access,
 * and per-group, custom and total counts.
 */
package com.squareup.tickets;

import androidx.annotation.Nullable;
import com.squareup.protos.client.tickets.v2.TicketInfo;
import com.squareup.util.ReadOnlyCursorList;
import java.util.List;
import java.util.Map;

/** The tickets' local storage. */
public interface TicketStore {
  /** Which employees' tickets a list may show. No caller in the tree names a level. */
  enum EmployeeAccess {
  }

  void addTicket(OpenTicket ticket);

  OpenTicket retrieveTicket(String ticketId);

  void updateTicket(OpenTicket ticket);

  void deleteTickets(List<String> ticketIds);

  TicketRowCursorList getNonZeroClientClockTickets();

  List<TicketInfo> getNonClosedTicketsUnordered();

  ReadOnlyCursorList<TicketRowCursorList.TicketRow> getAllDeletableTicketsOldestFirst();

  TicketRowCursorList getTicketList(@Nullable List<String> filteredTicketIds,
      TicketSort ticketSort, @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      EmployeeAccess employeeAccess);

  /**
   * Counts keyed by string; the next two methods return the custom and overall counts under the
   * same team member filter.
   */
  Map<String, Integer> getGroupTicketCounts(@Nullable String activeTeamMemberFilter);

  int getCustomTicketCount(@Nullable String activeTeamMemberFilter);

  int getTicketCount(@Nullable String activeTeamMemberFilter);

  TicketRowCursorList getCustomTicketList(TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      EmployeeAccess employeeAccess);

  TicketRowCursorList getGroupTicketList(String groupId, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      EmployeeAccess employeeAccess);

  void debugWipeStore();

  void close();
}
