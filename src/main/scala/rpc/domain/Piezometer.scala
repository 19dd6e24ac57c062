/*
 * Decodes a piezometer's id and code from JSON, ignoring other fields.
 */
package rpc.domain

import play.api.libs.json.{Json, Reads}

case class Piezometer(id: Int, code: String)

object Piezometer {
  implicit val piezometerReads: Reads[Piezometer] = Json.reads[Piezometer]
}
