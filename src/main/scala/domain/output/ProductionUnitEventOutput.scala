/*
 * Converts events to the answered form, which adds an origin and an optional linked station. Its
 * format also decodes the events returned by the piezometer and quality services.
 */
package domain.output

import domain.ProductionUnitEvent
import domain.ProductionUnitEvent.dateTimeFormat
import org.joda.time.DateTime
import play.api.libs.json.{Json, OFormat}

/** An event as answered: the unit's own, or one of a linked station's, with where it comes from. */
case class ProductionUnitEventOutput(code: Int, number: Int, date: Option[DateTime], ns: Option[String], comment: Option[String],
                                     eventHour: Option[DateTime], contactCode: Option[Int], campaignsCode: Option[Int],
                                     diagnostic: Option[String], diagnosticDeadline: Option[DateTime],
                                     updateLogin: Option[String], updateDate: Option[DateTime], origin: Option[String],
                                     linkedStation: Option[LinkedStationOutput])

object ProductionUnitEventOutput {
  implicit val productionUnitEventOutputFormat: OFormat[ProductionUnitEventOutput] = Json.format[ProductionUnitEventOutput]

  /**
   * Used for the unit's own events: the origin is set and there is no link, so the JSON has no
   * linkedStation field.
   */
  def toEventOutput(event: ProductionUnitEvent, origin: String): ProductionUnitEventOutput =
    ProductionUnitEventOutput(event.code, event.number, event.date, event.ns, event.comment, event.eventHour, event.contactCode,
      event.campaignsCode, event.diagnostic, event.diagnosticDeadline, event.updateLogin, event.updateDate, Some(origin), None)

  def toEventOutput(event: ProductionUnitEventOutput, origin: String, link: Option[LinkedStationOutput]): ProductionUnitEventOutput =
    // copy replaces whatever origin and link the peer sent, and a None link clears it.
    event.copy(origin = Some(origin), linkedStation = link)
}
