/*
 * Collects card insert events, card removal events and reader detach events into one relay of
 * reader ids. register builds two listener objects, keeps them in lateinit fields, and attaches
 * them to the dip screen handler and to the hub it is given. unregister removes those same objects
 * again. Because the fields are lateinit, calling unregister before register throws
 * UninitializedPropertyAccessException.
 */
package com.squareup.checkoutflow.receipt

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.cardreader.CardReader
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderHub.CardReaderAttachListener
import com.squareup.cardreader.CardReaderId
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor
import com.squareup.cardreader.ui.api.EmvDipScreenHandler
import javax.inject.Inject

/**
 * Convenience class to hold our logic & wiring up to listen to reader events.
 */
internal class ReceiptReaderHandler @Inject constructor(
    private val emvDipScreenHandler: EmvDipScreenHandler,
) {
    // This emits the reader id of the most recent reader that was inserted or removed
    val cardListenerRelay: PublishRelay<CardReaderId> = PublishRelay.create()

    /**
     * Kept as fields so that unregister can remove the exact instances that register added.
     */
    private lateinit var emvCardInsertRemoveProcessor: EmvCardInsertRemoveProcessor
    private lateinit var cardReaderAttachListener: CardReaderAttachListener

    fun register(cardReaderHub: CardReaderHub) {
        emvCardInsertRemoveProcessor = object : EmvCardInsertRemoveProcessor {
            override fun processEmvCardInserted(cardReaderInfo: CardReaderInfo?) {
                // Events with a null info or a null id are dropped. Insertion and removal push the
                // same id, so a subscriber cannot tell from the value which of the two happened.
                cardReaderInfo?.cardReaderId?.let {
                    cardListenerRelay.accept(it)
                }
            }

            override fun processEmvCardRemoved(cardReaderInfo: CardReaderInfo?) {
                cardReaderInfo?.cardReaderId?.let {
                    cardListenerRelay.accept(it)
                }
            }
        }
        emvDipScreenHandler.addEmvCardInsertRemoveProcessor(emvCardInsertRemoveProcessor)

        cardReaderAttachListener = object : CardReaderAttachListener {
            // Attaching a reader emits nothing. Only detaching a reader reaches the relay.
            override fun onCardReaderAdded(cardReader: CardReader?) {
                // Do nothing
            }

            override fun onCardReaderRemoved(cardReader: CardReader?) {
                cardReader?.id?.let {
                    cardListenerRelay.accept(it)
                }
            }
        }
        cardReaderHub.addCardReaderAttachListener(cardReaderAttachListener)
    }

    /**
     * Removes the listeners from the hub passed here, so it needs the same hub that register was
     * given.
     */
    fun unregister(cardReaderHub: CardReaderHub) {
        emvDipScreenHandler.removeEmvCardInsertRemoveProcessor(emvCardInsertRemoveProcessor)
        cardReaderHub.removeCardReaderAttachListener(cardReaderAttachListener)
    }
}
