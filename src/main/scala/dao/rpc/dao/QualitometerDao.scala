/*
 * Makes the same three blocking lookups as for piezometers, sent to the quality service: a
 * qualitometer by id for a user or by code, and its events read as event outputs. Each call throws
 * after two minutes without a reply, or when the reply fails to decode.
 */
package dao.rpc.dao

import dao.rpc.domain.Qualitometer
import domain.output.ProductionUnitEventOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.QualitometerRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class QualitometerDao @Inject()() extends Producer {

  def get(id: Int, user: String): Qualitometer =
    Await.result(sendRPC[Qualitometer](QualitometerRouting.QUALITOMETER_READ, Json.obj("id" -> id, "user" -> user).toString), 2 minutes)

  def get(code: String): Qualitometer =
    Await.result(sendRPC[Qualitometer](QualitometerRouting.QUALITOMETER_CODE_READ, Json.obj("code" -> code).toString), 2 minutes)

  def getEvents(id: Double): Seq[ProductionUnitEventOutput] =
    Await.result(
      sendRPC[Seq[ProductionUnitEventOutput]](QualitometerRouting.QUALITOMETER_EVENT_ALL_READ, Json.obj("id" -> id).toString),
      2 minutes)
}
