/*
 * Fetches a hydrological station's events over RabbitMQ RPC, blocking the calling thread for the
 * reply.
 */
package dao.rpc.dao

import domain.output.ProductionUnitEventOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.HydrologicalRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class HydrometricDao @Inject()() extends Producer {

  def getEvents(id: Double): Seq[ProductionUnitEventOutput] =
    // The id goes out as a one-field JSON object; Await.result throws if no reply arrives within
    // two minutes.
    Await.result(
      sendRPC[Seq[ProductionUnitEventOutput]](
        HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_ALL_READ,
        Json.obj("id" -> id).toString
      ),
      2 minutes)

}
