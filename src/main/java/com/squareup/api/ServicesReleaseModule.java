/*
 * Binds each server API interface to an app-scoped instance for injection: every static provider
 * asks a qualified ServiceCreator to build the interface class passed to create, and
 * @SingleIn(AppScope.class) keeps one instance per app-scope component. The qualifier on the
 * parameter picks the creator and so decides how the service is built: @RetrofitAuthenticated,
 * @RetrofitUnauthenticated, @Proto, @Json or @FelicaAuthenticated. Injection matches providers by
 * return type and qualifier, but the factory classes that call these methods are named after the
 * method names and call them by name, so renaming a method breaks those factories.
 */
package com.squareup.api;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.FelicaAuthenticated;
import com.squareup.server.DamagedReaderService;
import com.squareup.server.PublicApiService;
import com.squareup.server.ReportCoredumpService;
import com.squareup.server.account.LogoutService;
import com.squareup.server.activation.ActivationService;
import com.squareup.server.activation.RewardsBalanceService;
import com.squareup.server.bankaccount.BankAccountService;
import com.squareup.server.bills.BillCreationService;
import com.squareup.server.bills.BillListService;
import com.squareup.server.bills.StoreAndForwardBillService;
import com.squareup.server.cashmanagement.CashManagementService;
import com.squareup.server.catalog.CatalogConnectV2Service;
import com.squareup.server.catalog.CatalogService;
import com.squareup.server.coupons.CouponsService;
import com.squareup.server.disputes.DisputesService;
import com.squareup.server.employees.EmployeesService;
import com.squareup.server.employees.TimecardsService;
import com.squareup.server.felica.FelicaService;
import com.squareup.server.felica.FelicaSpeedTestService;
import com.squareup.server.help.JediService;
import com.squareup.server.inventory.InventoryService;
import com.squareup.server.invoices.ClientInvoiceService;
import com.squareup.server.invoices.InvoiceFileAttachmentService;
import com.squareup.server.loyalty.LoyaltyService;
import com.squareup.server.messagehub.MessagehubService;
import com.squareup.server.onboard.OnboardingService;
import com.squareup.server.orderhub.OrderHubService;
import com.squareup.server.orders.OrdersService;
import com.squareup.server.papersignature.PaperSignatureBatchService;
import com.squareup.server.payment.BillRefundService;
import com.squareup.server.payment.GiftCardService;
import com.squareup.server.payment.PaymentService;
import com.squareup.server.referral.ReferralService;
import com.squareup.server.reporting.ReportEmailService;
import com.squareup.server.reporting.TransferReportsService;
import com.squareup.server.shipping.ShippingAddressService;
import com.squareup.server.transactions.ProcessedTransactionsService;

import dagger.Module;
import dagger.Provides;

/**
 * Every provider is static, so supplying a service needs no module instance; a second provider for
 * the same return type and qualifier would be a duplicate binding.
 */
@Module public class ServicesReleaseModule {
  /**
   * Uses the authenticated REST creator, as most providers here do; moving a service to another
   * qualifier changes the creator that builds it, not the interface that callers inject.
   */
  @Provides @SingleIn(AppScope.class) static ActivationService provideActivationService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(ActivationService.class);
  }

  @Provides @SingleIn(AppScope.class) static LogoutService provideLogoutService(
      @RetrofitUnauthenticated ServiceCreator restCreator) {
    return restCreator.create(LogoutService.class);
  }

  /**
   * Proto creator; the same one builds the cash management, client invoice, orders,
   * store-and-forward bill and paper signature batch services.
   */
  @Provides @SingleIn(AppScope.class) static BillCreationService provideBillCreationService(
      @Proto ServiceCreator protoCreator) {
    return protoCreator.create(BillCreationService.class);
  }

  /**
   * Bill listing uses the authenticated REST creator while bill creation above uses the proto
   * creator, so the two bill services are built by different creators.
   */
  @Provides @SingleIn(AppScope.class) static BillListService provideBillListService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(BillListService.class);
  }

  @Provides @SingleIn(AppScope.class) static CashManagementService provideCashManagementService(
      @Proto ServiceCreator protoCreator) {
    return protoCreator.create(CashManagementService.class);
  }

  @Provides @SingleIn(AppScope.class) static ShippingAddressService provideShippingAddressService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(ShippingAddressService.class);
  }

  @Provides @SingleIn(AppScope.class) static RewardsBalanceService provideRewardsBalanceService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(RewardsBalanceService.class);
  }

  /**
   * Client invoices go through the proto creator, but their file attachments, provided next, go
   * through the authenticated REST creator.
   */
  @Provides @SingleIn(AppScope.class) static ClientInvoiceService provideClientInvoiceService(
      @Proto ServiceCreator protoCreator) {
    return protoCreator.create(ClientInvoiceService.class);
  }

  @Provides @SingleIn(
      AppScope.class) static InvoiceFileAttachmentService provideInvoiceFileAttachmentService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(InvoiceFileAttachmentService.class);
  }

  @Provides @SingleIn(AppScope.class) static TransferReportsService provideTransferReportsService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(TransferReportsService.class);
  }

  /**
   * Its factory checks this result for null, so ServiceCreator.create must not return null here or
   * injection throws.
   */
  @Provides @SingleIn(AppScope.class) static BankAccountService provideBankAccountService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(BankAccountService.class);
  }

  /**
   * Orders use the proto creator while the order hub provider below uses the authenticated REST
   * creator, despite the related names.
   */
  @Provides @SingleIn(AppScope.class) static OrdersService provideOrdersService(
      @Proto ServiceCreator serviceCreator) {
    return serviceCreator.create(OrdersService.class);
  }

  @Provides @SingleIn(AppScope.class) static OrderHubService provideOrderHubService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(OrderHubService.class);
  }

  @Provides @SingleIn(AppScope.class) static CouponsService provideCouponsService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(CouponsService.class);
  }

  @Provides @SingleIn(AppScope.class) static LoyaltyService provideLoyaltyService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(LoyaltyService.class);
  }

  @Provides @SingleIn(
      AppScope.class) static StoreAndForwardBillService provideStoreAndForwardBillService(
      @Proto ServiceCreator protoCreator) {
    return protoCreator.create(StoreAndForwardBillService.class);
  }

  @Provides @SingleIn(AppScope.class) static GiftCardService provideGiftCardService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(GiftCardService.class);
  }

  @Provides @SingleIn(AppScope.class) static PaymentService providePaymentService(
      @Json ServiceCreator jsonCreator) {
    return jsonCreator.create(PaymentService.class);
  }

  @Provides @SingleIn(AppScope.class) static BillRefundService provideBillRefundService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(BillRefundService.class);
  }

  @Provides @SingleIn(AppScope.class) static DamagedReaderService provideDamagedReaderService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(DamagedReaderService.class);
  }

  @Provides @SingleIn(AppScope.class) static ReportEmailService provideReportEmailService(
      @Json ServiceCreator jsonCreator) {
    return jsonCreator.create(ReportEmailService.class);
  }

  @Provides @SingleIn(AppScope.class) static ReferralService provideReferralService(
      @RetrofitAuthenticated ServiceCreator restCreator) {
    return restCreator.create(ReferralService.class);
  }

  /**
   * The method name says status but the return type is PublicApiService; injection keys on the
   * type, so callers ask for PublicApiService and only the factory for this method carries the
   * method's name.
   */
  @Provides @SingleIn(AppScope.class) static PublicApiService providePublicStatusService(
      @RetrofitUnauthenticated ServiceCreator restCreator) {
    return restCreator.create(PublicApiService.class);
  }

  @Provides @SingleIn(AppScope.class) static PaperSignatureBatchService providePaperSignatureBatchService(
          @Proto ServiceCreator protoCreator) {
    return protoCreator.create(PaperSignatureBatchService.class);
  }

  @Provides @SingleIn(AppScope.class) static EmployeesService provideEmployeesService(
          @Json ServiceCreator jsonCreator) {
    return jsonCreator.create(EmployeesService.class);
  }

  @Provides @SingleIn(AppScope.class) static TimecardsService provideTimecardsService(
          @Json ServiceCreator jsonCreator) {
    return jsonCreator.create(TimecardsService.class);
  }

  @Provides @SingleIn(AppScope.class) static CatalogService provideCatalogService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(CatalogService.class);
  }

  @Provides @SingleIn(AppScope.class) static CatalogConnectV2Service provideCatalogConnectV2Service(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(CatalogConnectV2Service.class);
  }

  @Provides @SingleIn(AppScope.class) static InventoryService provideInventoryService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(InventoryService.class);
  }

  @Provides @SingleIn(AppScope.class) static ReportCoredumpService provideReportCoredumpService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(ReportCoredumpService.class);
  }

  @Provides @SingleIn(AppScope.class) static JediService provideJediService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(JediService.class);
  }

  @Provides @SingleIn(AppScope.class) static OnboardingService provideOnboardingService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(OnboardingService.class);
  }

  @Provides @SingleIn(AppScope.class) static MessagehubService provideMessagehubService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(MessagehubService.class);
  }

  @Provides @SingleIn(AppScope.class) static DisputesService provideDisputesService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(DisputesService.class);
  }

  @Provides @SingleIn(AppScope.class) static FelicaService provideFelicaService(
      @FelicaAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(FelicaService.class);
  }

  /** Note: the speed test api is not authenticated. */
  @Provides @SingleIn(AppScope.class) static FelicaSpeedTestService provideSpeedTestService(
      @RetrofitUnauthenticated ServiceCreator serviceCreator) {
    // ServicesReleaseModule_ProvideSpeedTestServiceFactory calls this method as
    // provideSpeedTestService, so the name must stay in step with that factory.
    return serviceCreator.create(FelicaSpeedTestService.class);
  }

  /**
   * Named provideTransactionsService while returning ProcessedTransactionsService; the parameter
   * name differs from its neighbours, but only the authenticated qualifier selects the creator.
   */
  @Provides @SingleIn(AppScope.class) static ProcessedTransactionsService provideTransactionsService(
          @RetrofitAuthenticated ServiceCreator creator) {
    return creator.create(ProcessedTransactionsService.class);
  }
}
