/*
 * Builds a plain-text mail about one event of a production unit and sends it to a single address
 * through the mail service's RPC. It returns that service's raw JSON reply.
 */
package dao.rpc.dao

import domain.ProductionUnitEvent
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.MailRouting
import javax.inject.{Inject, Singleton}
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class MailDao @Inject()() extends Producer {

  /** Sends one mail of the production unit's event to that address; the subject starts with the applicationName parameter. */
  def sendMail(mail: String, event: ProductionUnitEvent, productionUnit: ProductionUnitOutput,
               parameters: Seq[(String, String)]): JsValue = {
    // The first applicationName parameter, followed by " - ", prefixes the subject: SIEau gives
    // "SIEau - Production unit ...". Without that parameter the prefix is empty.
    val application = parameters.find(_._1 == "applicationName").map(_._2 + " - ").getOrElse("")
    val unit = s"${productionUnit.code} ${productionUnit.name.getOrElse("")}".trim
    // A missing date, comment or diagnostic keeps its line, with an empty value after the label.
    val body = Seq(
      s"Production unit: $unit",
      s"Event: ${event.number}",
      s"Date: ${event.date.map(_.toString("dd/MM/yyyy")).getOrElse("")}",
      s"Comment: ${event.comment.getOrElse("")}",
      s"Diagnostic: ${event.diagnostic.getOrElse("")}"
    ).mkString("\n")
    Await.result(
      sendRPC[JsValue](
        MailRouting.MAIL_SEND,
        Json.obj("to" -> mail, "subject" -> s"${application}Production unit $unit: event ${event.number}", "body" -> body).toString
      ),
      2 minutes)
  }
}
