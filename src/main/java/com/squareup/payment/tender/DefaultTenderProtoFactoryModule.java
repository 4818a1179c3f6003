package com.squareup.payment.tender;

/**
 * The default tender proto factory. Empty: TenderProtoFactory is an @Inject class of its own.
 */
@dagger.Module
public abstract class DefaultTenderProtoFactoryModule {
}
