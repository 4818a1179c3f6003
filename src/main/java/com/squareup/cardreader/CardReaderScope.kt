package com.squareup.cardreader

/** The scope key of one reader's component, used as `@SingleIn(CardReaderScope::class)`. */
abstract class CardReaderScope private constructor()
