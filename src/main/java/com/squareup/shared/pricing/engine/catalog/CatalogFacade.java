package com.squareup.shared.pricing.engine.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.pricing.engine.catalog.models.DiscountFacade;
import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.engine.catalog.models.ProductSetFacade;
import com.squareup.shared.pricing.engine.catalog.models.TimePeriodFacade;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A platform agnostic facade for the catalog layer that provides
 * access to the relevant classes and methods needed for the rules engine classes.
 */
@ObjectiveCName("PECatalogFacade")
public interface CatalogFacade {

  /**
   * Interface for methods for local access to a catalog.
   */
  interface Local {

    /**
     * Finds all active {@code PricingRuleFacade}s within the given dates.
     *
     * @param timeZone the time zone to use for determining the time of day
     * @param notValidBefore compare with pricing rule's valid-from property and exclude rules
     *        that have a valid-from time after this date param
     * @param notValidAfter compare with pricing rule's valid-until property and exclude rules that
     *        have a valid-until time before this date param
     * @return a {@code Set} containing all active {@code PricingRuleFacade}
     */
    @ObjectiveCName("findActivePricingRulesWithZone:andStart:andEnd:")
    Set<PricingRuleFacade> findActivePricingRules(TimeZone timeZone, Date notValidBefore, Date notValidAfter);

    /**
     * Finds all the DiscountFacades that are identified by the given
     * discountIds.
     *
     * @param discountIds
     *    discountIds of interest.
     *
     * @return A map of discountIds to DiscountFacades.
     */
    @ObjectiveCName("findDiscountsByIds")
    Map<String, DiscountFacade> findDiscountsByIds(Set<String> discountIds);

    /**
     * Finds all the PricingRuleFacades that are identified by the
     * given ruleIds.
     *
     * @param ruleIds
     *    ruleIds of interest.
     *
     * @return An map of ruleIds to PricingRuleFacades.
     */
    @ObjectiveCName("findPricingRulesByIds")
    Map<String, PricingRuleFacade> findPricingRulesByIds(Set<String> ruleIds);

    /**
     * Finds all the ProductSetFacades that are identified by the
     * given productSetIds.
     *
     * @param productSetIds
     *    ProductSetIds of interest.
     *
     * @return A map of productSetIds to ProductSetFacades.
     */
    @ObjectiveCName("findProductSetsByIds")
    Map<String, ProductSetFacade> findProductSetsByIds(Set<String> productSetIds);

    /**
     * Finds all the TimePeriodFacades that are identified by the
     * given timePeriodIds.
     *
     * @param timePeriodIds
     *    timePeriodIds of interest.
     *
     * @return A map of timePeriodIds to TimePeriodFacades.
     */
    @ObjectiveCName("findTimePeriodsByIds")
    Map<String, TimePeriodFacade> findTimePeriodsByIds(Set<String> timePeriodIds);

    /**
     * Returns all ProductSetFacades.
     *
     * @return A map of ids to ProductSetFacades.
     */
    @ObjectiveCName("readAllProductSets")
    Map<String, ProductSetFacade> readAllProductSets();

  }

  /**
   * Enqueues a task to be run with local access to the catalog.
   *
   * @param jobFactory A task that will be performed against the local catalog.
   * @param callback A CatalogCallback object that will be evaluated with the
   *                 output of the provided jobFactory.
   */
  <T> void execute(CatalogTaskFacade<T> jobFactory, CatalogCallback<T> callback);

}
