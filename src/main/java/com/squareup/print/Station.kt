/*
 * Flattens a printer station into its id, its name and its selected roles as text.
 */
package com.squareup.print

data class Station(
  val id: String,
  val name: String,
  val roles: String
) {
  constructor(station: PrinterStation) : this(
      station.id,
      station.name,
      station.configuration.selectedRoles.toString()
  );
}
