// Stand-in for the other services of the system (user rights, piezometry, quality, hydrometry, installations, mail),
// which can't be had here: answers their routing keys from a JSON data file; each mail is printed and kept.
package peers

import java.nio.file.{Files, Paths}
import java.util.concurrent.ConcurrentLinkedQueue

import com.rabbitmq.client.Connection
import fr.aquasys.rabbitmq.api.Rabbit
import fr.aquasys.rabbitmq.api.constant._
import play.api.libs.json._

object PeerServices {
  /** Every mail received, oldest first. */
  val mails = new ConcurrentLinkedQueue[JsValue]()

  def handlers(data: JsValue): Map[String, JsValue => String] = {
    def find(kind: String, key: String, message: JsValue) = (data \ kind).as[Seq[JsObject]].find(s => (s \ key) == (message \ key))
    def station(kind: String, key: String)(message: JsValue): String =
      find(kind, key, message).fold(Json.obj("error" -> 404))(_ - "events").toString
    def events(kind: String)(message: JsValue): String =
      find(kind, "id", message).flatMap(s => (s \ "events").toOption).getOrElse(JsArray()).toString
    Map(
      UserRouting.USER_AVAILABLE_STATIONS_READ -> (message =>
        (data \ "rights" \ (message \ "login").as[String] \ (message \ "stationType").as[String]).getOrElse(JsArray()).toString),
      PiezometerRouting.PIEZOMETER_READ -> station("piezometers", "id"),
      PiezometerRouting.PIEZOMETER_CODE_READ -> station("piezometers", "code"),
      PiezometerRouting.PIEZOMETER_EVENT_ALL_READ -> events("piezometers"),
      QualitometerRouting.QUALITOMETER_READ -> station("qualitometers", "id"),
      QualitometerRouting.QUALITOMETER_CODE_READ -> station("qualitometers", "code"),
      QualitometerRouting.QUALITOMETER_EVENT_ALL_READ -> events("qualitometers"),
      HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_ALL_READ -> events("hydrometricStations"),
      InstallationRouting.INSTALLATION_EVENT_ALL_READ -> events("installations"),
      MailRouting.MAIL_SEND -> { message =>
        println(s"MAIL to ${(message \ "to").as[String]}: ${(message \ "subject").as[String]}\n${(message \ "body").as[String]}")
        mails.add(message)
        Json.obj("success" -> 200).toString
      }
    )
  }

  def start(dataFile: String): Connection = Rabbit.serve(handlers(Json.parse(Files.readAllBytes(Paths.get(dataFile)))))

  def main(args: Array[String]): Unit = {
    start(args.headOption.getOrElse("stubs/peers.json"))
    println("Stand-in peer services listening on RabbitMQ")
  }
}
