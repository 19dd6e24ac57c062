/*
 * Checks that starting the service consumes every routing key. The String fields of the routing
 * object are read by reflection; there must be 14 of them, and each queue must report a consumer.
 */
import fr.aquasys.rabbitmq.api.Rabbit
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting
import org.junit.Assert._
import org.junit.Test

class MainTest {
  @Test def servesEachRoutingKeyOfTheService(): Unit = {
    Service.database
    val keys = ProductionUnitRouting.getClass.getDeclaredFields.filter(_.getType == classOf[String]).map { field =>
      field.setAccessible(true)
      field.get(ProductionUnitRouting).asInstanceOf[String]
    }
    assertEquals(14, keys.length)
    val channel = Rabbit.connection.createChannel()
    keys.foreach(key => assertTrue(key, channel.queueDeclarePassive(key).getConsumerCount > 0))
    channel.close()
  }
}
