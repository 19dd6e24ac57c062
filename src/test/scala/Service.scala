/*
 * Brings the service up once for the whole test run and sends requests to it. The first access to
 * database empties and seeds the tables, starts Main's handlers on that database and starts the
 * peer services. call touches database first, so whichever test runs first pays for the startup.
 */
import anorm._
import fr.aquasys.rabbitmq.api.Producer
import peers.PeerServices
import play.api.db.Database
import play.api.libs.json.JsValue

import scala.concurrent.Await
import scala.concurrent.duration._

/** Starts what Main starts, on a database holding the tests' data, beside the stand-in peers; sends requests to it. */
object Service {
  lazy val database: Database = {
    val database = Main.database()
    database.withConnection { implicit c =>
      SQL"truncate lien_stations, evenements_unites_prod, unites_production, parametres_sieau".execute()
      Seq(9001 -> "PU-1", 9002 -> "PU-2", 9003 -> "PU-LINK", 9004 -> "PU-REVERSE", 9005 -> "PU-EVENTS").foreach { case (id, code) =>
        SQL"insert into unites_production (id, code, nom) values ($id, $code, ${"unit " + code})".execute()
      }
      val children = Seq("BSS-A" -> 1, "BSS-B" -> 1, "Q-A" -> 3, "40" -> 4, "70" -> 7, "P1" -> 2)
      // Six children sit under each of PU-LINK and PU-EVENTS with parent type 5, plus one sector
      // link in each direction, for 14 links in all.
      val links = (for (unit <- Seq("PU-LINK", "PU-EVENTS"); (child, childType) <- children) yield (unit, 5, child, childType)) ++
        Seq(("PU-LINK", 8, "SECTOR-1", 9), ("SECTOR-2", 9, "PU-REVERSE", 8))
      links.foreach { case (parent, parentType, child, childType) =>
        SQL"insert into lien_stations values ($parent, $parentType, $child, $childType)".execute()
      }
      SQL"insert into parametres_sieau values (${"applicationName"}, ${"SIEau"})".execute()
    }
    Main.start(database)
    PeerServices.start("stubs/peers.json")
    database
  }

  private val client = new Producer {}

  def call(routing: String, message: JsValue): JsValue = {
    database
    // Waits 30 seconds for the reply, less than the DAOs' two minutes.
    Await.result(client.sendRPC[JsValue](routing, message.toString), 30.seconds)
  }
}
