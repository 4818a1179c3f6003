/*
 * Declares the dependency graph for one audio card reader's scope. It follows the BLE component's
 * layout but draws on the Android audio module and the production decoder module instead of BLE
 * bindings. SharedModule only includes shared modules and binds the graph initializer to
 * AudioGraphInitializer through @Binds, so it needs no instance when the component is built.
 */
package com.squareup.cardreader.audio;

import com.squareup.cardreader.CardReaderContextComponent;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderModule;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LocalCardReaderModule;
import com.squareup.cardreader.NonX2CardReaderContextParent;
import com.squareup.dagger.SingleIn;
import com.squareup.wavpool.swipe.AndroidAudioModule;
import com.squareup.wavpool.swipe.AudioGraphInitializer;
import com.squareup.wavpool.swipe.DecoderModule;

import dagger.Binds;
import dagger.Component;

@Component(modules = {
    AudioCardReaderContextComponent.SharedModule.class, DecoderModule.Prod.class
}, dependencies = {
    NonX2CardReaderContextParent.class
})
@SingleIn(CardReaderScope.class)
public interface AudioCardReaderContextComponent extends CardReaderContextComponent {
  @dagger.Module(includes = {
      AndroidAudioModule.class, CardReaderModule.class, CardReaderModule.AllExceptDipper.class,
      CardReaderModule.Prod.class, LocalCardReaderModule.class
  })
  abstract class SharedModule {
    @SingleIn(CardReaderScope.class) @Binds abstract CardReaderFactory.CardReaderGraphInitializer provideCardReaderGraphInitializer(
        AudioGraphInitializer cardReaderGraphInitializer);
  }
}
