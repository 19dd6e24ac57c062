/*
 * Decodes a qualitometer's id and code from JSON, ignoring other fields.
 */
package dao.rpc.domain

import play.api.libs.json.{Json, Reads}

case class Qualitometer(id: Int, code: String)

object Qualitometer {
  implicit val qualitometerReads: Reads[Qualitometer] = Json.reads[Qualitometer]
}
