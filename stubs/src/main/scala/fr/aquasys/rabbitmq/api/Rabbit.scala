// Stand-in for the maker's RabbitMQ library (not served anywhere): the connection and the serving side, over amqp-client.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, Connection, ConnectionFactory, DefaultConsumer, Envelope}
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsValue, Json}

import scala.util.Try

object Rabbit {
  private val logUtil = new LogUtil

  private def connect(): Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    factory.newConnection()
  }

  lazy val connection: Connection = connect()

  /** One queue per routing key; each JSON message goes to its handler, whose answer goes to the reply-to queue. */
  def serve(handlers: Map[String, JsValue => String]): Connection = {
    val serving = connect()
    handlers.foreach { case (routing, handler) =>
      val channel = serving.createChannel()
      channel.queueDeclare(routing, false, false, false, null)
      channel.basicConsume(routing, true, new DefaultConsumer(channel) {
        override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit = {
          val answer = Try(handler(Json.parse(body))).recover { case e =>
            logUtil.error(s"$routing failed: $e")
            Json.obj("error" -> 500).toString
          }.get
          Option(properties.getReplyTo).foreach { replyTo =>
            val replyProperties = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
            channel.basicPublish("", replyTo, replyProperties, answer.getBytes("UTF-8"))
          }
        }
      })
    }
    serving
  }
}
