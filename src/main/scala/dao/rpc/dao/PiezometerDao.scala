/*
 * Makes blocking RPC lookups on the piezometer service: one piezometer by id for a user or by
 * code, and a piezometer's events decoded straight into the event output form. Each call waits up
 * to two minutes and then throws, and it also throws when the reply fails to decode.
 */
package dao.rpc.dao

import domain.output.ProductionUnitEventOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.PiezometerRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.Json
import rpc.domain.Piezometer

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class PiezometerDao @Inject()() extends Producer {

  def get(id: Int, user: String): Piezometer =
    Await.result(sendRPC[Piezometer](PiezometerRouting.PIEZOMETER_READ, Json.obj("id" -> id, "user" -> user).toString), 2 minutes)

  def get(code: String): Piezometer =
    Await.result(sendRPC[Piezometer](PiezometerRouting.PIEZOMETER_CODE_READ, Json.obj("code" -> code).toString), 2 minutes)

  def getEvents(id: Double): Seq[ProductionUnitEventOutput] =
    Await.result(
      sendRPC[Seq[ProductionUnitEventOutput]](PiezometerRouting.PIEZOMETER_EVENT_ALL_READ, Json.obj("id" -> id).toString),
      2 minutes)
}
