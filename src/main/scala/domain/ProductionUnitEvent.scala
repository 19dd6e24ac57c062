/*
 * Holds an event of a production unit with its JSON format, its Anorm row parser and the reads of
 * the event requests. The input and output classes import dateTimeFormat from here.
 */
package domain

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class ProductionUnitEvent(code: Int, number: Int, date: Option[DateTime], ns: Option[String], comment: Option[String],
                               eventHour: Option[DateTime], contactCode: Option[Int], campaignsCode: Option[Int],
                               diagnostic: Option[String], diagnosticDeadline: Option[DateTime], updateLogin: Option[String],
                               updateDate: Option[DateTime])

object ProductionUnitEvent {
  // dates are written as epoch milliseconds, and read from those or from ISO strings
  implicit val dateTimeFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  /**
   * This must stay below dateTimeFormat. Object vals are set in order, so otherwise the macro
   * would capture a null date format and fail when first used.
   */
  implicit val productionUnitEventFormat: OFormat[ProductionUnitEvent] = Json.format[ProductionUnitEvent]

  /**
   * codeinstallation and numero are required ints, while every other column may be NULL and reads
   * as None. The case below binds by position, so the chain and the pattern must keep the same
   * order.
   */
  val parser: RowParser[ProductionUnitEvent] =
    int("codeinstallation") ~ int("numero") ~ get[Option[DateTime]]("dateevenement") ~ get[Option[String]]("ns") ~
      get[Option[String]]("commentaires") ~ get[Option[DateTime]]("heureevenement") ~ get[Option[Int]]("codecontact") ~
      get[Option[Int]]("codecampagne") ~ get[Option[String]]("diagnostique") ~ get[Option[DateTime]]("dateecheance") ~
      get[Option[String]]("loginmaj") ~ get[Option[DateTime]]("datemaj") map {
      case code ~ number ~ date ~ ns ~ comment ~ eventHour ~ contactCode ~ campaignsCode ~ diagnostic ~ diagnosticDeadline ~
        updateLogin ~ updateDate =>
        ProductionUnitEvent(code, number, date, ns, comment, eventHour, contactCode, campaignsCode, diagnostic,
          diagnosticDeadline, updateLogin, updateDate)
    }

  // the same (unit id, user) request as the production units' own
  val idUserRead: Reads[(Int, String)] = ProductionUnitOutput.idUserRead

  /**
   * Reads {"id": unit, "eventId": number} into (unit, number), for example (9001, 3).
   */
  val productionUnitEventReads: Reads[(Int, Int)] = ((__ \ "id").read[Int] and (__ \ "eventId").read[Int]).tupled

  val productionUnitEventUpdateReads: Reads[(ProductionUnitEvent, String)] =
    ((__ \ "event").read[ProductionUnitEvent] and (__ \ "user").read[String]).tupled
}
