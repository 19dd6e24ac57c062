// Stand-in for the maker's production-unit library (not served anywhere): a production unit as answered, and the reads of its requests.
package fr.aquasys.daeau.production_unit.domain.output

import anorm.SqlParser._
import anorm._
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class ProductionUnitOutput(id: Int, code: String, name: Option[String])

object ProductionUnitOutput {
  implicit val productionUnitOutputWrites: OWrites[ProductionUnitOutput] = Json.writes[ProductionUnitOutput]

  val parser: RowParser[ProductionUnitOutput] = int("id") ~ str("code") ~ get[Option[String]]("nom") map {
    case id ~ code ~ name => ProductionUnitOutput(id, code, name)
  }

  val idRead: Reads[Int] = (__ \ "id").read[Int]

  val idUserRead: Reads[(Int, String)] = ((__ \ "id").read[Int] and (__ \ "user").read[String]).tupled

  val associationsRead: Reads[(Int, String, Option[Boolean])] =
    ((__ \ "id").read[Int] and (__ \ "user").read[String] and (__ \ "all").readNullable[Boolean]).tupled
}
