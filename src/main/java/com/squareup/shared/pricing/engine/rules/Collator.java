package com.squareup.shared.pricing.engine.rules;

import com.squareup.shared.pricing.engine.util.MapUtils;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Merges overlapping rule applications on each line item into blocks over which the set of
 * applying rules stays constant.
 */
public class Collator {

  /*
   * Event is a point in the sequence of all things being applied to a line item sequence at which
   * some set of rules come in and some set of rules go out. Rules are kept as pairs of
   * {ruleId, discountId} together with how many times each pair comes in or goes out.
   */
  private static class Event {
    /** 0-based distance from the start of the line item list. Never null. Never negative. */
    final BigDecimal position;
    /** Rules coming in. */
    final Map<IdPair, Integer> rulesIn;
    /** Rules going out. */
    final Map<IdPair, Integer> rulesOut;

    Event(BigDecimal position) {
      if ((position == null) || (position.compareTo(BigDecimal.ZERO) < 0)) {
        throw new IllegalArgumentException("position may not be null or negative");
      }
      this.position = position;
      // TreeMaps key on IdPair.compareTo, so a null discount ID and "" fall on the same key.
      this.rulesIn = new TreeMap<>();
      this.rulesOut = new TreeMap<>();
    }

    private void log(String ruleId, String discountId, Map<IdPair, Integer> direction) {
      IdPair key = new IdPair(ruleId, discountId);
      // Counts let the same pair come in twice over one span; it then needs two outs before it
      // drops away.
      direction.put(key, MapUtils.getOrDefault(direction, key, () -> 0) + 1);
    }

    void logIn(String ruleId, String discountId) {
      log(ruleId, discountId, rulesIn);
    }

    void logOut(String ruleId, String discountId) {
      log(ruleId, discountId, rulesOut);
    }

    private static class IdPair implements Comparable<IdPair> {
      public final String ruleId;
      public final String discountId;

      IdPair(String ruleId, String discountId) {
        this.ruleId = ruleId;
        this.discountId = discountId;
      }

      private String getDiscountIdOrEmpty() {
        return null == discountId ? "" : discountId;
      }

      /**
       * ruleId must be non-null; a null discountId is treated as "".
       */
      @Override public int compareTo(IdPair other) {
        int comparison = this.ruleId.compareTo(other.ruleId);
        if (0 != comparison) {
          return comparison;
        }
        return getDiscountIdOrEmpty().compareTo(other.getDiscountIdOrEmpty());
      }

      @Override public boolean equals(Object other) {
        if (!(other instanceof IdPair)) {
          return false;
        }
        IdPair otherIdPair = (IdPair) other;
        return ruleId.equals(otherIdPair.ruleId)
            && getDiscountIdOrEmpty().equals(otherIdPair.getDiscountIdOrEmpty());
      }

      @Override public int hashCode() {
        return Objects.hash(ruleId, discountId);
      }
    }

    private interface Modifier {
      void modify(Event event);
    }
  }

  /**
   * MUTATES `events`!
   */
  private static void insertEvent(
      List<Event> events, BigDecimal position, Event.Modifier modifier) {
    // Keeps events sorted by position. An equal position by compareTo (1.0 equals 1.00) updates
    // that event in place; otherwise a new event goes before the first larger one, or at the end.
    int i;
    for (i = 0; i < events.size(); i++) {
      Event event = events.get(i);
      if (0 == event.position.compareTo(position)) {
        modifier.modify(event);
        return;
      }
      if (0 < event.position.compareTo(position)) {
        break;
      }
    }
    Event newEvent = new Event(position);
    events.add(i, newEvent);
    modifier.modify(newEvent);
  }

  /**
   * Turns each application's {offset, quantity} into an event where its rule comes in and an
   * event where it goes out, kept in order of position per itemization.
   */
  private static Map<ClientServerIds, List<Event>> applicationsToEvents(
      List<RuleApplication> applications) {
    Map<ClientServerIds, List<Event>> eventsByItemizationId = new HashMap<>();
    for (RuleApplication ruleApplication : applications) {
      String ruleId = ruleApplication.getRule().getId();
      String discountId = ruleApplication.getRule().getDiscountId();
      for (RuleApplication.Target target : ruleApplication.getApplications()) {
        ClientServerIds id = target.getTarget();
        BigDecimal offset = target.getOffset();
        // For example, offset 2 and quantity 3 put the rule in at 2 and out at 5.
        BigDecimal endpoint = offset.add(target.getQuantity());

        List<Event> targetEvents = MapUtils.getOrDefault(eventsByItemizationId, id, ArrayList::new);
        insertEvent(targetEvents, offset, event -> event.logIn(ruleId, discountId));
        insertEvent(targetEvents, endpoint, event -> event.logOut(ruleId, discountId));
      }
    }
    return eventsByItemizationId;
  }

  /**
   * Turn a set of IdPair into a mapping from `ruleId` to `discountId`.
   */
  private static Map<String, String> idPairsToMap(Set<Event.IdPair> idPairs) {
    TreeMap<String, String> map = new TreeMap<>();
    for (Event.IdPair idPair : idPairs) {
      // A ruleId paired with two discount IDs over one span cannot fit a map keyed by ruleId.
      if(map.containsKey(idPair.ruleId)) {
        throw new IllegalArgumentException("rule collisions not allowed when collating");
      }
      map.put(idPair.ruleId, idPair.discountId);
    }
    return map;
  }

  private static Map<ClientServerIds, List<ApplicationBlock>> eventsToBlocks(
      Map<ClientServerIds, List<Event>> eventsByItemizationId) {
    Map<ClientServerIds, List<ApplicationBlock>> blocksByItemizationId = new HashMap<>();
    for (Map.Entry<ClientServerIds, List<Event>> entry : eventsByItemizationId.entrySet()) {
      ClientServerIds itemizationId = entry.getKey();
      List<Event> itemizationEvents = entry.getValue();
      // A lone target with quantity 0 puts its in and out on a single event, which throws here.
      if (2 > itemizationEvents.size()) {
        throw new IllegalStateException("Must have at least 2 events");
      } 
      List<ApplicationBlock> blocks = new ArrayList<>();
      blocksByItemizationId.put(itemizationId, blocks);

      // firstBoundary grows by every rule-free gap, so block offsets skip those gaps. With A on
      // [0,2) and B on [5,6), the blocks are A at offset 0 for 2 and B at offset 2 for 1.
      BigDecimal firstBoundary = itemizationEvents.get(0).position;
      BigDecimal intermediatePosition = itemizationEvents.get(0).position;
      Map<Event.IdPair, Integer> counts = new HashMap<>(itemizationEvents.get(0).rulesIn);
      Set<Event.IdPair> previousRules = Collections.emptySet();

      for (int i = 1; i < itemizationEvents.size(); i++) {
        Event event = itemizationEvents.get(i);
        BigDecimal distance = event.position.subtract(intermediatePosition);
        // The rules in force over [intermediatePosition, event.position), from the counts before
        // this event applies.
        Set<Event.IdPair> rules = MapUtils.nonzeroKeys(counts);

        if (rules.isEmpty()) {  // No rules wrap this area.
          firstBoundary = firstBoundary.add(distance);
        } else if (rules.equals(previousRules)) {  // Rules are the same as in the last one.
          int index = blocks.size() - 1;
          ApplicationBlock block = blocks.get(index);
          blocks.set(
              index,
              new ApplicationBlock(
                  block.getOffset(), block.getQuantity().add(distance), idPairsToMap(rules)));
        } else {  // Rules changed, so a new block starts here.
          blocks.add(
              new ApplicationBlock(
                  intermediatePosition.subtract(firstBoundary), distance, idPairsToMap(rules)));
        }
        intermediatePosition = event.position;
        // Counts change only after the span is recorded, because an event's ins and outs take
        // effect from its position onward.
        MapUtils.incrementMap(counts, event.rulesIn, 1);
        MapUtils.incrementMap(counts, event.rulesOut, -1);
        previousRules = rules;
      }
    }
    return blocksByItemizationId;
  }

  /**
   * Turns a list of rule applications into line item `ApplicationBlock`s.
   *
   * @param applications List of `RuleApplication`s, each of which holds a rule and a list of
   *     targets with offsets and quantities that fall under that rule.
   * @return Mapping from line item ID to a list of blocks, each of which represents a range within
   *     the sequence to which a set of rule applications is attached.
   */
  public static Map<ClientServerIds, List<ApplicationBlock>> collate(
      List<RuleApplication> applications) {
    return eventsToBlocks(applicationsToEvents(applications));
  }
}
