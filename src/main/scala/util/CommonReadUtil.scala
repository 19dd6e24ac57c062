/*
 * Reads a request's top-level user string; a missing user fails the read.
 */
package util

import play.api.libs.json._

object CommonReadUtil {
  val userReads: Reads[String] = (__ \ "user").read[String]
}
