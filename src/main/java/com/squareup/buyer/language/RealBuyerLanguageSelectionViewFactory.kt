package com.squareup.buyer.language

import javax.inject.Inject

/**
 * The buyer language selection's views: [BuyerLanguageScreen] in its layout, run by
 * [BuyerLanguageScreenLayoutRunner].
 */
class RealBuyerLanguageSelectionViewFactory @Inject constructor() :
    BuyerLanguageSelectionViewFactory(BuyerLanguageScreenLayoutRunner)
