/*
 * Supplies the per-reader bindings for the Squarewave library component. The three constructor
 * values are handed out unchanged or lightly wrapped. The sample processor and R4 decoder are
 * bound to messenger-backed implementations. Crash reporting, bad-event posting and carrier-detect
 * logging are bound to fixed or no-op objects.
 */
package com.squareup.squarewave.library

import com.squareup.badbus.BadEventSink
import com.squareup.cardreader.CardReaderId
import com.squareup.cardreader.CardreaderConnectionId
import com.squareup.cardreader.SingleCardreaderMessenger
import com.squareup.crashnado.Crashnado
import com.squareup.logging.SwipeEventLogger
import com.squareup.protos.logging.events.swipe_experience.ReaderCarrierDetectEvent
import com.squareup.squarewave.gum.MessengerSampleProcessor
import com.squareup.squarewave.gum.SampleProcessor
import com.squareup.squarewave.m1.MessengerR4Decoder
import com.squareup.squarewave.m1.R4Decoder
import com.squareup.wavpool.swipe.AndroidAudioRecordingModule
import com.squareup.wavpool.swipe.AsyncDecoderModule
import com.squareup.wavpool.swipe.AudioModule
import com.squareup.wavpool.swipe.DecoderModule
import com.squareup.wavpool.swipe.ReaderTypeProvider
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

/**
 * The module within the [SquarewaveLibraryComponent].
 */
@Module(
    includes = [
        AudioModule::class,
        AudioModule.Real::class,
        AndroidAudioRecordingModule::class,
        AsyncDecoderModule::class,
        DecoderModule.Prod::class
    ]
)
/**
 * One instance carries a single reader's messenger, connection id and reader type provider, so a
 * component built from it serves only that reader.
 */
class SquarewaveLibraryModule(
        private val messenger: SingleCardreaderMessenger,
        private val cardreaderConnectionId: CardreaderConnectionId,
        private val readerTypeProvider: ReaderTypeProvider
) {
    @Provides
    @PublishedApi
    internal fun provideMessenger(): SingleCardreaderMessenger = messenger

    /**
     * Each call builds a new CardReaderId from the id carried inside the connection id.
     */
    @Provides
    @PublishedApi
    internal fun provideCardReaderId(): CardReaderId = CardReaderId(cardreaderConnectionId.id)

    @Provides
    @PublishedApi
    internal fun provideReaderTypeProvider(): ReaderTypeProvider = readerTypeProvider

    @Provides
    @PublishedApi
    internal fun provideCrashnado(): Crashnado = Crashnado.ToolsCrashnado()

    /**
     * Anything asking for a SampleProcessor gets MessengerSampleProcessor, which forwards samples
     * over the messenger provided above.
     */
    @Provides
    @PublishedApi
    internal fun provideSampleProcessor(processor: MessengerSampleProcessor): SampleProcessor =
            processor

    @Provides
    @PublishedApi
    internal fun provideR4Decoder(decoder: MessengerR4Decoder): R4Decoder = decoder

    /**
     * Posted events are discarded, so nothing from this component reaches an event bus.
     */
    @Provides
    @PublishedApi
    internal fun provideBadEventSink(): BadEventSink = object : BadEventSink {
        override fun <T : Any> post(event: T) {
            // Bad events are ignored.
        }
    }

    @Provides
    @PublishedApi
    internal fun provideSwipeEventLogger(): SwipeEventLogger = object : SwipeEventLogger {
        override fun logReaderCarrierDetectEvent(event: ReaderCarrierDetectEvent) {}
    }
}
