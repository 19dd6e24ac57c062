/*
 * Maps a station-link row (idstation, typestation, idstationliee, typestationliee) to a parent and
 * a child station code and type, written to JSON under the field names. A NULL in any of these
 * columns fails the parse.
 */
package domain

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OWrites}

case class LinkedStation(stationCode: String, stationType: Int, childrenStationCode: String, childrenStationType: Int)

object LinkedStation {
  implicit val linkedStationWrites: OWrites[LinkedStation] = Json.writes[LinkedStation]

  val parser: RowParser[LinkedStation] =
    str("idstation") ~ int("typestation") ~ str("idstationliee") ~ int("typestationliee") map {
      case stationCode ~ stationType ~ childrenStationCode ~ childrenStationType =>
        LinkedStation(stationCode, stationType, childrenStationCode, childrenStationType)
    }
}
