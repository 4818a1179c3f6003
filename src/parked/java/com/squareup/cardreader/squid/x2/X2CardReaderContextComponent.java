/*
 * Dagger component that builds one card reader context for the X2 reader, with each
 * SingleIn(CardReaderScope) binding created once per component. Its module list matches the T2
 * component except that X2LocalCardReaderModule replaces LocalCardReaderModule, and that module
 * makes the CardReader an X2CardReader.
 */
package com.squareup.cardreader.squid.x2;

import com.squareup.cardreader.CardReaderContextComponent;
import com.squareup.cardreader.CardReaderContextParent;
import com.squareup.cardreader.CardReaderModule;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.squid.common.SpeCardReaderModule;
import com.squareup.dagger.SingleIn;

import dagger.Component;

@SingleIn(CardReaderScope.class)
@Component(
    dependencies = CardReaderContextParent.class,
    modules = {
        SpeCardReaderModule.class,
        CardReaderModule.class,
        CardReaderModule.AllExceptDipper.class,
        CardReaderModule.Prod.class,
        X2LocalCardReaderModule.class
    }
)
public interface X2CardReaderContextComponent extends CardReaderContextComponent {
}
