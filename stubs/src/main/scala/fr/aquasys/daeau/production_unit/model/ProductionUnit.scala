// Stand-in for the maker's production-unit library (not served anywhere): a production unit.
package fr.aquasys.daeau.production_unit.model

import play.api.libs.json._

case class ProductionUnit(id: Int, code: String, name: Option[String])

object ProductionUnit {
  implicit val productionUnitFormat: OFormat[ProductionUnit] = Json.format[ProductionUnit]

  val idRead: Reads[Int] = (__ \ "id").read[Int]
}
