// Stands in for the pricing library's tax inclusion types (com.squareup.calc), which no registry serves.
// An additive tax is added on top of the price; an inclusive one is already part of it.
package com.squareup.calc.constants;

public enum InclusionType {
  ADDITIVE,
  INCLUSIVE
}
