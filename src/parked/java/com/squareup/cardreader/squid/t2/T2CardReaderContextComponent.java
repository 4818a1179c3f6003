/*
 * Dagger component that builds one card reader context for the T2 reader; its dependencies come
 * from CardReaderContextParent, and bindings marked SingleIn(CardReaderScope) are created once per
 * component. Its reader bindings come from LocalCardReaderModule, the one module that differs from
 * the X2 component.
 */
package com.squareup.cardreader.squid.t2;

import com.squareup.cardreader.CardReaderContextComponent;
import com.squareup.cardreader.CardReaderContextParent;
import com.squareup.cardreader.CardReaderModule;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LocalCardReaderModule;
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
        LocalCardReaderModule.class
    }
)
public interface T2CardReaderContextComponent extends CardReaderContextComponent {
}
