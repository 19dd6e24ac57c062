// Stand-in for the maker's utilities library (not served anywhere): the reads of a request to mail an event.
package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json._

object EventUtil {
  val eventIdAndStationIdAndEmailRead: Reads[(Int, Int, Seq[String])] =
    ((__ \ "eventId").read[Int] and (__ \ "stationId").read[Int] and (__ \ "emails").read[Seq[String]]).tupled
}
