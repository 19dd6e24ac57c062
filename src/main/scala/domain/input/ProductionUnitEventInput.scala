/*
 * Reads the body of an event creation. Only code is required, any other field may be absent, and
 * dates take epoch milliseconds or ISO strings through the imported format. The reads is not
 * implicit, so callers pass it by name.
 */
package domain.input

import domain.ProductionUnitEvent.dateTimeFormat
import org.joda.time.DateTime
import play.api.libs.json.{Json, Reads}

case class ProductionUnitEventInput(code: Int, eventDate: Option[DateTime], ns: Option[String], comment: Option[String],
                                    eventHour: Option[DateTime], contactCode: Option[Int], campaignsCode: Option[Int],
                                    diagnostic: Option[String], diagnosticDeadline: Option[DateTime], updateLogin: Option[String])

object ProductionUnitEventInput {
  val productionUnitEventCreateReads: Reads[ProductionUnitEventInput] = Json.reads[ProductionUnitEventInput]
}
