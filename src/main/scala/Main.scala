/*
 * Connects the service's database and serves its controllers over RabbitMQ. The database is the
 * only explicit Guice binding, and the injector builds both controllers and their dependencies
 * from it. Each handler receives the request already parsed as JSON and returns its reply as a
 * JSON string. main runs database and then start, and the tests call the same two methods on a
 * seeded database.
 */
import com.google.inject.{AbstractModule, Guice}
import com.rabbitmq.client.Connection
import controllers.{ProductionUnitController, ProductionUnitEventController}
import fr.aquasys.rabbitmq.api.Rabbit
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.{Database, Databases}
import play.api.libs.json.JsValue

/** Starts the service: PostgreSQL from DB_URL, DB_USER and DB_PASSWORD, RabbitMQ on RABBITMQ_HOST. */
object Main {

  /**
   * A variable that is not set falls back to a local default: the sieau database on
   * localhost:5432, with user and password sieau.
   */
  def database(): Database = Databases("org.postgresql.Driver",
    sys.env.getOrElse("DB_URL", "jdbc:postgresql://localhost:5432/sieau"),
    config = Map("username" -> sys.env.getOrElse("DB_USER", "sieau"), "password" -> sys.env.getOrElse("DB_PASSWORD", "sieau")))

  /** Serves each handler of the controllers on its own routing key. */
  def start(database: Database): Connection = {
    val injector = Guice.createInjector(new AbstractModule {
      override def configure(): Unit = bind(classOf[Database]).toInstance(database)
    })
    val units = injector.getInstance(classOf[ProductionUnitController])
    val events = injector.getInstance(classOf[ProductionUnitEventController])
    // Each method is eta-expanded into a JsValue => String. Keys must be distinct, because a
    // repeated key would keep only its last handler.
    Rabbit.serve(Map[String, JsValue => String](
      PRODUCTION_UNIT_ALL_READ -> units.getProductionUnits _,
      PRODUCTION_UNIT_CODES_READ -> units.getAllCodes _,
      PRODUCTION_UNIT_READ -> units.getProductionUnitWithId _,
      PRODUCTION_UNIT_CREATE -> units.createProductionUnit _,
      PRODUCTION_UNIT_UPDATE -> units.updateProductionUnit _,
      PRODUCTION_UNIT_DELETE -> units.deleteProductionUnit _,
      PRODUCTION_UNIT_ASSOCIATED_SITES_READ -> units.getProductionUnitAssociatedSite _,
      PRODUCTION_UNIT_SECTOR_READ -> units.getProductionUnitSector _,
      PRODUCTION_UNIT_EVENT_ALL_READ -> events.getProductionUnitEvents _,
      PRODUCTION_UNIT_EVENT_CREATE -> events.insertProductionUnitEvent _,
      PRODUCTION_UNIT_EVENT_UPDATE -> events.updateProductionUnitEvent _,
      PRODUCTION_UNIT_EVENT_READ -> events.getProductionUnitEvent _,
      PRODUCTION_UNIT_EVENT_DELETE -> events.deleteProductionUnitEvent _,
      PRODUCTION_UNIT_EVENT_MAIL_SEND -> events.sendByMail _
    ))
  }

  def main(args: Array[String]): Unit = {
    start(database())
    new LogUtil().info("Production unit service listening on RabbitMQ")
  }
}
