// Stand-in for the maker's RabbitMQ library (not served anywhere): the calling side of its RPC, over amqp-client.
package fr.aquasys.rabbitmq.api

import java.util.UUID

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.{Json, Reads}

import scala.concurrent.{ExecutionContext, Future, Promise}
import scala.util.Try

trait Producer {

  /** Publishes the message on the routing key and completes with the reply read as T. */
  def sendRPC[T: Reads](routing: String, message: String): Future[T] = {
    val channel = Rabbit.connection.createChannel()
    val replyQueue = channel.queueDeclare().getQueue
    val correlationId = UUID.randomUUID().toString
    val reply = Promise[T]()
    channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
        reply.tryComplete(Try(Json.parse(body).as[T]))
    })
    val properties = new AMQP.BasicProperties.Builder().replyTo(replyQueue).correlationId(correlationId).build()
    channel.basicPublish("", routing, properties, message.getBytes("UTF-8"))
    reply.future.andThen { case _ => channel.close() }(ExecutionContext.global)
  }
}
