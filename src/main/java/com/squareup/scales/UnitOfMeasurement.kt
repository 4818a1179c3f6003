package com.squareup.scales

/** The units a [Scale] reports its weights in: grams, milligrams, ounces, pounds, kilograms. */
enum class UnitOfMeasurement {
  G, MG, OZ, LB, KG
}
