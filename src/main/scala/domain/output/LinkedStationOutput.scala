/*
 * A station link as answered, with the child station's id resolved beside its code.
 */
package domain.output

import domain.LinkedStation
import play.api.libs.json.{Json, OFormat}

case class LinkedStationOutput(stationCode: String, stationType: Int, childrenStationCode: String, childrenStationType: Int,
                               childrenStationId: String)

object LinkedStationOutput {
  implicit val linkedStationOutputFormat: OFormat[LinkedStationOutput] = Json.format[LinkedStationOutput]

  /** Where no id was resolved, the linked station's code stands as its id. */
  def toLinkedStationOutput(link: LinkedStation, childrenStationId: String): LinkedStationOutput =
    // A child P1 with id "" gives childrenStationId P1. Only an empty id falls back to the code,
    // and a null id throws.
    LinkedStationOutput(link.stationCode, link.stationType, link.childrenStationCode, link.childrenStationType,
      if (childrenStationId.isEmpty) link.childrenStationCode else childrenStationId)
}
