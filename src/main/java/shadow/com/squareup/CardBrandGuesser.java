/*
 * Guesses a card Brand from the leading characters of a partly or fully typed number by walking a
 * hard-coded tree of nested switch statements, one character position per level. guessBrand is the
 * only method and keeps no state. Each level checks the length before its charAt and returns
 * UNKNOWN when the input is too short to reach a leaf. Most branches end in a return, but a few
 * leave through break into a shared tail after the switch, which finishes the match. Characters
 * past the deciding prefix are never read, so trailing text, digits or not, does not change the
 * result.
 */
package shadow.com.squareup;

import shadow.com.squareup.Card.Brand;

/**
 * No fields or constructors are declared, and guessBrand depends on nothing but its argument, so
 * the same input always gives the same brand.
 */
public class CardBrandGuesser {
	/**
	 * Switches on the first character, then on one more character per nested switch, until a case
	 * returns; at most ten characters (index 0 to 9) are read. Length matters only as a lower
	 * bound: "4" gives VISA, "22" gives UNKNOWN because the 22 branch needs a third character, and
	 * "2221" gives MASTER_CARD after four levels. Only the tested positions are checked for
	 * digits, so "4abc" is VISA.
	 */
	public static Brand guessBrand(CharSequence number) {
		// A null argument is treated like an incomplete number instead of failing at
		// number.length().
		if (number == null) {
			return Brand.UNKNOWN;
		}

		// Read once and reused by every guard below. Each guard compares against the index about
		// to be read plus one, so length < k means the character at index k-1 is absent.
		int length = number.length();
		// An empty sequence has no first character to switch on; returning here keeps charAt(0) in
		// range.
		if (length < 1) {
			return Brand.UNKNOWN;
		}

		// Only leading characters '2' through '7' open a subtree. '0', '1', '8', '9' and any
		// non-digit fall to the final default, so a leading space or separator gives UNKNOWN.
		switch (number.charAt(0)) {
			// Every leaf under a leading '2' is MASTER_CARD, and together the leaves cover
			// prefixes 2221 through 2720. The depth needed varies: 23–26 decide at two characters,
			// 223–229 and 270–271 at three, and 2221–2229 and 2720 at four. For example, "2720"
			// goes through the 27 branch with third '2' and fourth '0' and returns MASTER_CARD,
			// while "2721" and "2220" return UNKNOWN.
			case '2':
				if (length < 2) {
					return Brand.UNKNOWN;
				}

				switch (number.charAt(1)) {
					case '2':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '2':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								// Within 222, only a fourth character of '0' (or a non-digit) is
								// rejected, so "2225" matches; "222" alone already stopped at the
								// guard above.
								switch (number.charAt(3)) {
									case '1':
										return Brand.MASTER_CARD;
									case '2':
										return Brand.MASTER_CARD;
									case '3':
										return Brand.MASTER_CARD;
									case '4':
										return Brand.MASTER_CARD;
									case '5':
										return Brand.MASTER_CARD;
									case '6':
										return Brand.MASTER_CARD;
									case '7':
										return Brand.MASTER_CARD;
									case '8':
										return Brand.MASTER_CARD;
									case '9':
										return Brand.MASTER_CARD;
									default:
										return Brand.UNKNOWN;
								}
							// Third digits 3–9 after 22 need no fourth character, so "223" already
							// returns MASTER_CARD.
							case '3':
								return Brand.MASTER_CARD;
							case '4':
								return Brand.MASTER_CARD;
							case '5':
								return Brand.MASTER_CARD;
							case '6':
								return Brand.MASTER_CARD;
							case '7':
								return Brand.MASTER_CARD;
							case '8':
								return Brand.MASTER_CARD;
							case '9':
								return Brand.MASTER_CARD;
							default:
								return Brand.UNKNOWN;
						}
					// 23 through 26 are decided from two characters alone.
					case '3':
						return Brand.MASTER_CARD;
					case '4':
						return Brand.MASTER_CARD;
					case '5':
						return Brand.MASTER_CARD;
					case '6':
						return Brand.MASTER_CARD;
					// Under 27 only 270, 271 and 2720 qualify. 2721–2729, and 272 followed by
					// anything other than '0', return UNKNOWN, which closes the range at its upper
					// end.
					case '7':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '0':
								return Brand.MASTER_CARD;
							case '1':
								return Brand.MASTER_CARD;
							case '2':
								if (length < 4) {
									return Brand.UNKNOWN;
								}
								return number.charAt(3) == '0' ? Brand.MASTER_CARD : Brand.UNKNOWN;
							default:
								return Brand.UNKNOWN;
						}
					default:
						return Brand.UNKNOWN;
				}
			// Under a leading '3': DISCOVER_DINERS for 300–305, 3095, 36, 38 and 39;
			// AMERICAN_EXPRESS for 34 and 37; JCB for 3528–3589 and the single prefix 3337100.
			// Everything else, such as 31, 32 or 306, is UNKNOWN.
			case '3':
				if (length < 2) {
					return Brand.UNKNOWN;
				}

				switch (number.charAt(1)) {
					// Under 30, third digits 0–5 give DISCOVER_DINERS at once, 309 needs a fourth
					// character, and 306–308 fall to the default.
					case '0':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '0':
								return Brand.DISCOVER_DINERS;
							case '1':
								return Brand.DISCOVER_DINERS;
							case '2':
								return Brand.DISCOVER_DINERS;
							case '3':
								return Brand.DISCOVER_DINERS;
							case '4':
								return Brand.DISCOVER_DINERS;
							case '5':
								return Brand.DISCOVER_DINERS;
							case '9':
								// The nested ternary keeps the length check ahead of charAt(3):
								// "309" gives UNKNOWN, "3095" gives DISCOVER_DINERS and "3096"
								// gives UNKNOWN.
								return length < 4 ? Brand.UNKNOWN : number.charAt(3) == '5' ? Brand.DISCOVER_DINERS : Brand.UNKNOWN;
							default:
								return Brand.UNKNOWN;
						}
					// Under 33 only the exact seven-character prefix 3337100 maps to JCB, and
					// every level rejects any other character. So "333710" is still UNKNOWN for
					// lack of a seventh character, and "3337101" is UNKNOWN outright.
					case '3':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '3':

								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '7':

										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '1':

												if (length < 6) {
													return Brand.UNKNOWN;
												}

												switch (number.charAt(5)) {
													case '0':

														if (length < 7) {
															return Brand.UNKNOWN;
														}

														switch (number.charAt(6)) {
															case '0':
																return Brand.JCB;
															default:
																return Brand.UNKNOWN;
														}
													default:
														return Brand.UNKNOWN;
												}
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}
					// 34 here and 37 below both give AMERICAN_EXPRESS after two characters.
					case '4':
						return Brand.AMERICAN_EXPRESS;
					// 35 covers 3528 through 3589 as JCB. 352 needs a fourth digit of 8 or 9,
					// 353–358 decide at three characters, and 350, 351 and 359 are UNKNOWN.
					case '5':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '2':

								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '8':
										return Brand.JCB;
									case '9':
										return Brand.JCB;
									default:
										return Brand.UNKNOWN;
								}
							case '3':
								return Brand.JCB;
							case '4':
								return Brand.JCB;
							case '5':
								return Brand.JCB;
							case '6':
								return Brand.JCB;
							case '7':
								return Brand.JCB;
							case '8':
								return Brand.JCB;
							default:
								return Brand.UNKNOWN;
						}
					// 36, 38 and 39 give DISCOVER_DINERS after two characters. 31, 32, and 3
					// followed by a non-digit, reach the default.
					case '6':
						return Brand.DISCOVER_DINERS;
					case '7':
						return Brand.AMERICAN_EXPRESS;
					case '8':
						return Brand.DISCOVER_DINERS;
					case '9':
						return Brand.DISCOVER_DINERS;
					default:
						return Brand.UNKNOWN;
				}
			// Any leading '4' returns VISA without looking at the rest, so "4" alone and "4x" both
			// give VISA.
			case '4':
				return Brand.VISA;
			// Under a leading '5': 51–55 and 57 give MASTER_CARD at two characters, and 56 is
			// MASTER_CARD apart from 561066. 50 holds only exact INTERAC prefixes; 58 mixes
			// MASTER_CARD blocks with exact INTERAC prefixes of six to ten characters. 59 is
			// UNKNOWN.
			case '5':
				if (length < 2) {
					return Brand.UNKNOWN;
				}

				switch (number.charAt(1)) {
					case '0':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						// Under 50 only third digits 0–4 and 7 continue; each leads to a small set
						// of exact INTERAC prefixes, and 505, 506, 508 and 509 are UNKNOWN.
						switch (number.charAt(2)) {
							// 507 must be followed by 6. The fifth character then separates 50760,
							// handled inline, from 50761, which goes straight to the shared tail
							// after this switch.
							case '7':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '6') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(4)) {
									case '0':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										// After 50760, a sixth '0' matches at six characters. A
										// sixth digit 1–9 needs a seventh digit 0–6: "5076015"
										// gives INTERAC and "5076017" gives UNKNOWN. A non-digit
										// sixth character falls out to the shared tail.
										switch (number.charAt(5)) {
											case '0':
												return Brand.INTERAC;
											case '1':
											case '2':
											case '3':
											case '4':
											case '5':
											case '6':
											case '7':
											case '8':
											case '9':
												if (length < 7) {
													return Brand.UNKNOWN;
												}

												switch (number.charAt(6)) {
													case '0':
														return Brand.INTERAC;
													case '1':
														return Brand.INTERAC;
													case '2':
														return Brand.INTERAC;
													case '3':
														return Brand.INTERAC;
													case '4':
														return Brand.INTERAC;
													case '5':
														return Brand.INTERAC;
													case '6':
														return Brand.INTERAC;
													default:
														return Brand.UNKNOWN;
												}
											default:
												// Leaving through break instead of returning lets
												// the tail reject this input: the tail requires '0'
												// at the sixth position, and a non-digit cannot
												// match it.
												break;
										}
										break;
									case '1':
										// 50761 has no inline rule and relies wholly on the tail,
										// which accepts 5076100 through 5076106; "507610" is
										// UNKNOWN until a seventh character arrives.
										break;
									default:
										return Brand.UNKNOWN;
								}

								// Shared tail for the remaining 5076 prefixes: sixth digit 0, seventh digit 0-6
								if (length < 6) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(5) != '0') {
									return Brand.UNKNOWN;
								}

								if (length < 7) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(6)) {
									case '0':
										return Brand.INTERAC;
									case '1':
										return Brand.INTERAC;
									case '2':
										return Brand.INTERAC;
									case '3':
										return Brand.INTERAC;
									case '4':
										return Brand.INTERAC;
									case '5':
										return Brand.INTERAC;
									case '6':
										return Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 500 holds two exact prefixes, 500235 and 500766, and each level
							// returns UNKNOWN as soon as a character departs from them.
							case '0':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '2':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '3') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '6') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '6' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 501 accepts 501777, 501793, 501004, 501012, 501118 and 501119.
							case '1':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '7':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '0':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '4' ? Brand.UNKNOWN : Brand.INTERAC;
											case '1':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										// The chained ternary checks the fifth character, then the
										// length, then the sixth. "501118" and "501119" give
										// INTERAC; "50111" gives UNKNOWN for lack of a sixth
										// character, and "501117" gives UNKNOWN.
										return number.charAt(4) != '1' ? Brand.UNKNOWN : length < 6 ? Brand.UNKNOWN : number.charAt(5) == '9' ? Brand.INTERAC : number.charAt(5) == '8' ? Brand.INTERAC : Brand.UNKNOWN;
									default:
										return Brand.UNKNOWN;
								}
							// 502 accepts 502117, 502135 and 502257.
							case '2':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '1':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
											case '3':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '2':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '5') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 503 has the single prefix 503886, checked one character at a time
							// with a length guard before each read.
							case '3':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '8') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '8') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '6' ? Brand.UNKNOWN : Brand.INTERAC;
							// 504 accepts 504195, 504549, 504552, 504593, 504661, 504708, 504721,
							// 504742, 504795, 504890 and 504899.
							case '4':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '9') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
									case '5':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '4':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
											case '5':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '6':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '6') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
											case '2':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
											case '4':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '8':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										// Same chained pattern: fifth '9', then at least six
										// characters, then a sixth '0' or '9'.
										return number.charAt(4) != '9' ? Brand.UNKNOWN : length < 6 ? Brand.UNKNOWN : number.charAt(5) == '0' ? Brand.INTERAC : number.charAt(5) == '9' ? Brand.INTERAC : Brand.UNKNOWN;
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}
					// 51 through 55 decide at two characters, so "51" alone is already
					// MASTER_CARD.
					case '1':
						return Brand.MASTER_CARD;
					case '2':
						return Brand.MASTER_CARD;
					case '3':
						return Brand.MASTER_CARD;
					case '4':
						return Brand.MASTER_CARD;
					case '5':
						return Brand.MASTER_CARD;
					// Once three characters are present, every 56 outcome is MASTER_CARD except
					// the single prefix 561066. The defaults at each level here also return
					// MASTER_CARD, so a non-digit in positions three to six does too: "56x" gives
					// MASTER_CARD. Shorter inputs stop at the guards, so "56", "561", "5610" and
					// "56106" give UNKNOWN.
					case '6':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '0':
								return Brand.MASTER_CARD;
							case '1':

								if (length < 4) {
									return Brand.UNKNOWN;
								}

								// Inside 561 only 5610 goes deeper; fourth digits 1–9, or any
								// other character, give MASTER_CARD.
								switch (number.charAt(3)) {
									case '0':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												return Brand.MASTER_CARD;
											case '1':
												return Brand.MASTER_CARD;
											case '2':
												return Brand.MASTER_CARD;
											case '3':
												return Brand.MASTER_CARD;
											case '4':
												return Brand.MASTER_CARD;
											case '5':
												return Brand.MASTER_CARD;
											// Only a sixth character of '6' after 56106 gives
											// INTERAC. "561066" is INTERAC, "561065" and "561067"
											// stay MASTER_CARD, and "56107" is MASTER_CARD already
											// at five characters.
											case '6':

												if (length < 6) {
													return Brand.UNKNOWN;
												}

												switch (number.charAt(5)) {
													case '0':
														return Brand.MASTER_CARD;
													case '1':
														return Brand.MASTER_CARD;
													case '2':
														return Brand.MASTER_CARD;
													case '3':
														return Brand.MASTER_CARD;
													case '4':
														return Brand.MASTER_CARD;
													case '5':
														return Brand.MASTER_CARD;
													case '6':
														return Brand.INTERAC;
													case '7':
														return Brand.MASTER_CARD;
													case '8':
														return Brand.MASTER_CARD;
													case '9':
														return Brand.MASTER_CARD;
													default:
														return Brand.MASTER_CARD;
												}
											case '7':
												return Brand.MASTER_CARD;
											case '8':
												return Brand.MASTER_CARD;
											case '9':
												return Brand.MASTER_CARD;
											default:
												return Brand.MASTER_CARD;
										}
									case '1':
										return Brand.MASTER_CARD;
									case '2':
										return Brand.MASTER_CARD;
									case '3':
										return Brand.MASTER_CARD;
									case '4':
										return Brand.MASTER_CARD;
									case '5':
										return Brand.MASTER_CARD;
									case '6':
										return Brand.MASTER_CARD;
									case '7':
										return Brand.MASTER_CARD;
									case '8':
										return Brand.MASTER_CARD;
									case '9':
										return Brand.MASTER_CARD;
									default:
										return Brand.MASTER_CARD;
								}
							case '2':
								return Brand.MASTER_CARD;
							case '3':
								return Brand.MASTER_CARD;
							case '4':
								return Brand.MASTER_CARD;
							case '5':
								return Brand.MASTER_CARD;
							case '6':
								return Brand.MASTER_CARD;
							case '7':
								return Brand.MASTER_CARD;
							case '8':
								return Brand.MASTER_CARD;
							case '9':
								return Brand.MASTER_CARD;
							default:
								return Brand.MASTER_CARD;
						}
					// 57 gives MASTER_CARD after two characters.
					case '7':
						return Brand.MASTER_CARD;
					// 580, 5810–5812, 5817 and most of 5813 give MASTER_CARD. The other listed
					// prefixes under 581, 582, 583, 585, 588 and 589 are exact INTERAC prefixes.
					// 584, 586, 587, and 58 followed by a non-digit, are UNKNOWN.
					case '8':

						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '0':
								return Brand.MASTER_CARD;
							case '1':

								if (length < 4) {
									return Brand.UNKNOWN;
								}

								// Under 581: fourth digits 0, 1, 2 and 7 give MASTER_CARD at four
								// characters, 3, 6 and 8 go deeper, and 4, 5 and 9 are UNKNOWN.
								switch (number.charAt(3)) {
									case '0':
										return Brand.MASTER_CARD;
									case '1':
										return Brand.MASTER_CARD;
									case '2':
										return Brand.MASTER_CARD;
									case '3':
										// For 5813, fifth digits 0–2 give MASTER_CARD, 3 looks at
										// a sixth character, 5 jumps to the check after this
										// switch, and any other fifth character is UNKNOWN.
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												return Brand.MASTER_CARD;
											case '1':
												return Brand.MASTER_CARD;
											case '2':
												return Brand.MASTER_CARD;
											case '3':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												// After 58133, sixth digits 0–8 give MASTER_CARD and
												// 9 gives INTERAC; a non-digit sixth character
												// breaks out to the check below.
												switch (number.charAt(5)) {
													case '0':
														return Brand.MASTER_CARD;
													case '1':
														return Brand.MASTER_CARD;
													case '2':
														return Brand.MASTER_CARD;
													case '3':
														return Brand.MASTER_CARD;
													case '4':
														return Brand.MASTER_CARD;
													case '5':
														return Brand.MASTER_CARD;
													case '6':
														return Brand.MASTER_CARD;
													case '7':
														return Brand.MASTER_CARD;
													case '8':
														return Brand.MASTER_CARD;
													case '9':
														return Brand.INTERAC;
													default:
														break;
												}
												break;
											// 58135 has no inline rule and uses the check after
											// this switch.
											case '5':
												break;
											default:
												return Brand.UNKNOWN;
										}

										// Reached from 58135, or from 58133 followed by a
										// non-digit; only a sixth '3' matches. So "581353" gives
										// INTERAC and "58133x" gives UNKNOWN.
										return length < 6 ? Brand.UNKNOWN : number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
									case '6':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										// Accepts 581626, 581627 and 581628. The length check sits
										// between reading the fifth and the sixth characters.
										return number.charAt(4) != '2' ? Brand.UNKNOWN : length < 6 ? Brand.UNKNOWN : number.charAt(5) == '6' ? Brand.INTERAC : number.charAt(5) == '7' ? Brand.INTERAC : number.charAt(5) == '8' ? Brand.INTERAC : Brand.UNKNOWN;
									case '7':
										return Brand.MASTER_CARD;
									// 5818 accepts 581809, 581828 and 581889, plus the
									// nine-character prefix 581890225.
									case '8':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
											case '2':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
											case '8':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
											// 58189 must continue with 0, 2, 2, 5 in that order.
											// "58189022" is UNKNOWN until the ninth character
											// arrives, and "581890225" gives INTERAC.
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(5) != '0') {
													return Brand.UNKNOWN;
												}

												if (length < 7) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(6) != '2') {
													return Brand.UNKNOWN;
												}

												if (length < 8) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(7) != '2') {
													return Brand.UNKNOWN;
												}

												if (length < 9) {
													return Brand.UNKNOWN;
												}

												return number.charAt(8) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							// 582 accepts 582133 and 582163; both share the fourth digit 1 and the
							// sixth digit 3.
							case '2':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '1') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(4)) {
									case '3':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
									case '6':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 583 accepts 583359 and 583360.
							case '3':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '3') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(4)) {
									case '5':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
									case '6':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '0' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 585 accepts 585831 and 585956.
							case '5':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '8':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '3') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
									case '9':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '5') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '6' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							// 588 accepts 588609, 588654, 588833, 588903 and 588988, plus the
							// ten-character prefixes 5888900708 and 5888900759.
							case '8':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '6':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
											case '5':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '4' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '8':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '3':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
											// After 58889 the input must continue with 0, 0, 7.
											// The ninth character then picks the required tenth:
											// '0' needs '8' and '5' needs '9'. These are the
											// deepest reads in the method, at index 9.
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(5) != '0') {
													return Brand.UNKNOWN;
												}

												if (length < 7) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(6) != '0') {
													return Brand.UNKNOWN;
												}

												if (length < 8) {
													return Brand.UNKNOWN;
												}

												if (number.charAt(7) != '7') {
													return Brand.UNKNOWN;
												}

												if (length < 9) {
													return Brand.UNKNOWN;
												}

												switch (number.charAt(8)) {
													case '0':
														if (length < 10) {
															return Brand.UNKNOWN;
														}

														return number.charAt(9) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
													case '5':
														if (length < 10) {
															return Brand.UNKNOWN;
														}

														return number.charAt(9) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
													default:
														return Brand.UNKNOWN;
												}
											default:
												return Brand.UNKNOWN;
										}
									case '9':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
											case '8':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							// 589 accepts 589251, 589297, 589542 and 589781.
							case '9':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '2':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '5':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
											case '9':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '5':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '4') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '8') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}
					default:
						return Brand.UNKNOWN;
				}
			// Under a leading '6': DISCOVER for 6011, 644–649 and 65, and MASTER_CARD for 6390 and
			// 67. UNION_PAY covers blocks inside 622, 624–626 and 6282–6288. EFTPOS is the single
			// prefix 637204, and the remaining leaves are exact INTERAC prefixes. 61, 66, 68 and
			// 69 are UNKNOWN.
			case '6':
				if (length < 2) {
					return Brand.UNKNOWN;
				}

				switch (number.charAt(1)) {
					case '0':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						// Under 60, third digits 0, 1, 3 and 6 continue. 6011 gives DISCOVER; the
						// rest are exact six-character INTERAC prefixes: 600876, 601688, 601725,
						// 601887, 601962, 603682, 603683, 603164, 603210, 603214, 603269, 606089
						// and 606357.
						switch (number.charAt(2)) {
							case '0':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '8') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '7') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '6' ? Brand.UNKNOWN : Brand.INTERAC;
							case '1':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									// 6011 is decided at four characters, so "601" alone is
									// UNKNOWN and "6011" is DISCOVER.
									case '1':
										return Brand.DISCOVER;
									case '6':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '8') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '2') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
									case '8':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '8') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
									case '9':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '6') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							case '3':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '6':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '8') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(5)) {
											case '2':
												return Brand.INTERAC;
											case '3':
												return Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '6') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '4' ? Brand.UNKNOWN : Brand.INTERAC;
									case '2':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '1':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												// Either sixth digit '0' or '4' is accepted here,
												// giving 603210 and 603214.
												return number.charAt(5) == '0' ? Brand.INTERAC : number.charAt(5) == '4' ? Brand.INTERAC : Brand.UNKNOWN;
											case '6':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							case '6':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '0':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '8') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
									case '3':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '5') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}
					// 621749 and 622033 are INTERAC. 622122 is INTERAC, but 622126–622129,
					// 62213–62219, 6222–6228, 62290, 62291 and 622920–622925 are UNION_PAY. 623423
					// is INTERAC through the tail, and 624–626 are UNION_PAY. 627135, 627740,
					// 628042 and 628068 are INTERAC, while 6282–6288 are UNION_PAY. 629441–629454
					// are INTERAC.
					case '2':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '1':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '7') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '4') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
							case '2':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '0':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '3') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '2':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												// Inside 62212 the sixth digit splits brands: '2'
												// gives INTERAC, 6–9 give UNION_PAY, and 0, 1, 3, 4
												// and 5 give UNKNOWN.
												switch (number.charAt(5)) {
													case '2':
														return Brand.INTERAC;
													case '6':
														return Brand.UNION_PAY;
													case '7':
														return Brand.UNION_PAY;
													case '8':
														return Brand.UNION_PAY;
													case '9':
														return Brand.UNION_PAY;
													default:
														return Brand.UNKNOWN;
												}
											case '3':
												return Brand.UNION_PAY;
											case '4':
												return Brand.UNION_PAY;
											case '5':
												return Brand.UNION_PAY;
											case '6':
												return Brand.UNION_PAY;
											case '7':
												return Brand.UNION_PAY;
											case '8':
												return Brand.UNION_PAY;
											case '9':
												return Brand.UNION_PAY;
											default:
												return Brand.UNKNOWN;
										}
									case '2':
										return Brand.UNION_PAY;
									case '3':
										return Brand.UNION_PAY;
									case '4':
										return Brand.UNION_PAY;
									case '5':
										return Brand.UNION_PAY;
									case '6':
										return Brand.UNION_PAY;
									case '7':
										return Brand.UNION_PAY;
									case '8':
										return Brand.UNION_PAY;
									case '9':
										// Under 6229, fifth digits 0 and 1 give UNION_PAY at five
										// characters, a fifth digit 2 needs a sixth digit 0–5, and
										// 62293–62299 are UNKNOWN.
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												return Brand.UNION_PAY;
											case '1':
												return Brand.UNION_PAY;
											case '2':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												switch (number.charAt(5)) {
													case '0':
														return Brand.UNION_PAY;
													case '1':
														return Brand.UNION_PAY;
													case '2':
														return Brand.UNION_PAY;
													case '3':
														return Brand.UNION_PAY;
													case '4':
														return Brand.UNION_PAY;
													case '5':
														return Brand.UNION_PAY;
													default:
														return Brand.UNKNOWN;
												}
											default:
												return Brand.UNKNOWN;
										}
									default:
										// Every digit has a case in this switch, so only a
										// non-digit fourth character gets here; it then leaves
										// through the tail.
										break;
								}
								break;
							// 623 has no inline rule and is resolved only by the tail after this
							// switch.
							case '3':
								break;
							// 624, 625 and 626 decide at three characters.
							case '4':
								return Brand.UNION_PAY;
							case '5':
								return Brand.UNION_PAY;
							case '6':
								return Brand.UNION_PAY;
							case '7':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '3') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '5' ? Brand.UNKNOWN : Brand.INTERAC;
									case '7':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '4') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '0' ? Brand.UNKNOWN : Brand.INTERAC;
									default:
										return Brand.UNKNOWN;
								}
							case '8':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								// Under 628, a fourth '0' leads to the exact prefixes 628042 and
								// 628068, fourth digits 2–8 give UNION_PAY at four characters, and
								// 6281 and 6289 are UNKNOWN.
								switch (number.charAt(3)) {
									case '0':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '4':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.INTERAC;
											case '6':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '8' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '2':
										return Brand.UNION_PAY;
									case '3':
										return Brand.UNION_PAY;
									case '4':
										return Brand.UNION_PAY;
									case '5':
										return Brand.UNION_PAY;
									case '6':
										return Brand.UNION_PAY;
									case '7':
										return Brand.UNION_PAY;
									case '8':
										return Brand.UNION_PAY;
									default:
										return Brand.UNKNOWN;
								}
							case '9':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '4') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								// 6294 needs a sixth digit: a fifth '4' with sixth 1–9, or a fifth
								// '5' with sixth 0–4, gives INTERAC. That covers 629441 through
								// 629454 but not 629440.
								switch (number.charAt(4)) {
									case '4':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(5)) {
											case '1':
												return Brand.INTERAC;
											case '2':
												return Brand.INTERAC;
											case '3':
												return Brand.INTERAC;
											case '4':
												return Brand.INTERAC;
											case '5':
												return Brand.INTERAC;
											case '6':
												return Brand.INTERAC;
											case '7':
												return Brand.INTERAC;
											case '8':
												return Brand.INTERAC;
											case '9':
												return Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									case '5':
										if (length < 6) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(5)) {
											case '0':
												return Brand.INTERAC;
											case '1':
												return Brand.INTERAC;
											case '2':
												return Brand.INTERAC;
											case '3':
												return Brand.INTERAC;
											case '4':
												return Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}

						// Shared tail for 623x and 622 followed by a non-digit: must continue with 423
						if (length < 4) {
							return Brand.UNKNOWN;
						}

						if (number.charAt(3) != '4') {
							return Brand.UNKNOWN;
						}

						if (length < 5) {
							return Brand.UNKNOWN;
						}

						if (number.charAt(4) != '2') {
							return Brand.UNKNOWN;
						}

						if (length < 6) {
							return Brand.UNKNOWN;
						}

						return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
					// Under 63: 636129 is INTERAC, 637204 is EFTPOS, 6390 is MASTER_CARD at four
					// characters, and 639133, 639207, 639221 and 639261 are INTERAC.
					case '3':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '6':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '1') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '2') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '9' ? Brand.UNKNOWN : Brand.INTERAC;
							case '7':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(3) != '2') {
									return Brand.UNKNOWN;
								}

								if (length < 5) {
									return Brand.UNKNOWN;
								}

								// The chain requires a fifth '0', then at least six characters,
								// then a sixth '4'. "637204" gives EFTPOS and "63720" is UNKNOWN.
								return number.charAt(4) != '0' ? Brand.UNKNOWN : length < 6 ? Brand.UNKNOWN : number.charAt(5) == '4' ? Brand.EFTPOS : Brand.UNKNOWN;
							case '9':
								if (length < 4) {
									return Brand.UNKNOWN;
								}

								switch (number.charAt(3)) {
									case '0':
										return Brand.MASTER_CARD;
									case '1':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										if (number.charAt(4) != '3') {
											return Brand.UNKNOWN;
										}

										if (length < 6) {
											return Brand.UNKNOWN;
										}

										return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.INTERAC;
									case '2':
										if (length < 5) {
											return Brand.UNKNOWN;
										}

										switch (number.charAt(4)) {
											case '0':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '7' ? Brand.UNKNOWN : Brand.INTERAC;
											case '2':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
											case '6':
												if (length < 6) {
													return Brand.UNKNOWN;
												}

												return number.charAt(5) != '1' ? Brand.UNKNOWN : Brand.INTERAC;
											default:
												return Brand.UNKNOWN;
										}
									default:
										return Brand.UNKNOWN;
								}
							default:
								return Brand.UNKNOWN;
						}
					// 64 gives DISCOVER for third digits 4–9 (644 through 649); 640–643 are
					// UNKNOWN.
					case '4':
						if (length < 3) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(2)) {
							case '4':
								return Brand.DISCOVER;
							case '5':
								return Brand.DISCOVER;
							case '6':
								return Brand.DISCOVER;
							case '7':
								return Brand.DISCOVER;
							case '8':
								return Brand.DISCOVER;
							case '9':
								return Brand.DISCOVER;
							default:
								return Brand.UNKNOWN;
						}
					// 65 gives DISCOVER here and 67 gives MASTER_CARD below, both after two
					// characters.
					case '5':
						return Brand.DISCOVER;
					case '7':
						return Brand.MASTER_CARD;
					default:
						return Brand.UNKNOWN;
				}
			// A leading '7' must be followed by a second '7'. Under 77 only 771227 maps to
			// SQUARE_CAPITAL_CARD, and 778273 and 778332 map to SQUARE_GIFT_CARD_V2.
			case '7':
				if (length < 2) {
					return Brand.UNKNOWN;
				}

				if (number.charAt(1) != '7') {
					return Brand.UNKNOWN;
				}

				if (length < 3) {
					return Brand.UNKNOWN;
				}

				switch (number.charAt(2)) {
					case '1':
						if (length < 4) {
							return Brand.UNKNOWN;
						}

						// The chain reads the fourth, fifth and sixth characters in turn, with a
						// length check before each read. "77122" gives UNKNOWN and "771227" gives
						// SQUARE_CAPITAL_CARD.
						return number.charAt(3) != '2' ? Brand.UNKNOWN : length < 5 ? Brand.UNKNOWN : number.charAt(4) != '2' ? Brand.UNKNOWN : length < 6 ? Brand.UNKNOWN : number.charAt(5) == '7' ? Brand.SQUARE_CAPITAL_CARD : Brand.UNKNOWN;
					case '8':
						if (length < 4) {
							return Brand.UNKNOWN;
						}

						switch (number.charAt(3)) {
							case '2':
								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '7') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '3' ? Brand.UNKNOWN : Brand.SQUARE_GIFT_CARD_V2;
							case '3':
								if (length < 5) {
									return Brand.UNKNOWN;
								}

								if (number.charAt(4) != '3') {
									return Brand.UNKNOWN;
								}

								if (length < 6) {
									return Brand.UNKNOWN;
								}

								return number.charAt(5) != '2' ? Brand.UNKNOWN : Brand.SQUARE_GIFT_CARD_V2;
							default:
								return Brand.UNKNOWN;
						}
					default:
						return Brand.UNKNOWN;
				}
			// Covers a leading '0', '1', '8', '9' or any non-digit, including a leading space or
			// separator.
			default:
				return Brand.UNKNOWN;
		}
	}
}
