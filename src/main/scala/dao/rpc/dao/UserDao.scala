package dao.rpc.dao

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.UserRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class UserDao @Inject()() extends Producer {

  /** The ids of the stations of that type the user may see, or ALL, or FORBIDEN; nothing when the user has no right. */
  def getAvailableStation(user: String, stationType: String): Seq[String] =
    Await.result(
      sendRPC[Seq[String]](
        UserRouting.USER_AVAILABLE_STATIONS_READ,
        Json.obj("login" -> user, "stationType" -> stationType).toString
      ),
      2 minutes)
}
