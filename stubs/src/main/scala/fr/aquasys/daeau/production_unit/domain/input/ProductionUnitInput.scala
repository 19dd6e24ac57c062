// Stand-in for the maker's production-unit library (not served anywhere): a production unit to create.
package fr.aquasys.daeau.production_unit.domain.input

import play.api.libs.json._

case class ProductionUnitInput(code: String, name: Option[String])

object ProductionUnitInput {
  implicit val productionUnitInputReads: Reads[ProductionUnitInput] = Json.reads[ProductionUnitInput]
}
