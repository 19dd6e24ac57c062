/*
 * Exercises the production unit routes end to end through Service.call, against the units 9001 to
 * 9005 that Service seeds. Each user's rights are answered by the peer services. Errors are
 * compared as whole JSON objects carrying the status code.
 */
import Service.call
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class ProductionUnitControllerTest {
  private val forbidden = Json.obj("error" -> 403)
  private val notFound = Json.obj("error" -> 404)
  private val invalid = Json.obj("error" -> 400)

  private def ids(answer: JsValue) = answer.as[Seq[JsObject]].map(unit => (unit \ "id").as[Int])

  private def get(id: Int, user: String = "admin") = call(PRODUCTION_UNIT_READ, Json.obj("id" -> id, "user" -> user))

  private def create(code: String) = (call(PRODUCTION_UNIT_CREATE, Json.obj("code" -> code, "name" -> "new")) \ "id").as[Int]

  @Test def listsTheUnitsTheUserMaySee(): Unit = {
    // containsSlice passes only if 9001, 9002 and 9003 come adjacent and in that order. The reader
    // may see 9002 only, and banned and nobody get an empty array.
    assertTrue(ids(call(PRODUCTION_UNIT_ALL_READ, Json.obj("user" -> "admin"))).containsSlice(Seq(9001, 9002, 9003)))
    assertEquals(Seq(9002), ids(call(PRODUCTION_UNIT_ALL_READ, Json.obj("user" -> "reader"))))
    assertEquals(Json.arr(), call(PRODUCTION_UNIT_ALL_READ, Json.obj("user" -> "banned")))
    assertEquals(Json.arr(), call(PRODUCTION_UNIT_ALL_READ, Json.obj("user" -> "nobody")))
  }

  /**
   * The codes must come back as the adjacent run PU-1, PU-2, PU-LINK, the order in which they were
   * seeded.
   */
  @Test def listsAllCodes(): Unit =
    assertTrue(call(PRODUCTION_UNIT_CODES_READ, Json.obj()).as[Seq[String]].containsSlice(Seq("PU-1", "PU-2", "PU-LINK")))

  @Test def getsAUnitWithinTheUserRights(): Unit = {
    // The name is the seeded "unit " plus the code. The reader gets 403 on 9001, as do banned and
    // nobody, and an unknown id gives 404 even for admin.
    assertEquals(Json.obj("id" -> 9002, "code" -> "PU-2", "name" -> "unit PU-2"), get(9002, "reader"))
    assertEquals("PU-1", (get(9001) \ "code").as[String])
    assertEquals(forbidden, get(9001, "reader"))
    assertEquals(forbidden, get(9001, "banned"))
    assertEquals(forbidden, get(9001, "nobody"))
    assertEquals(notFound, get(424242))
  }

  @Test def createsAUnit(): Unit = {
    val answer = call(PRODUCTION_UNIT_CREATE, Json.obj("code" -> "PU-NEW", "name" -> "new unit"))
    val id = (answer \ "id").as[Int]
    // Creation answers the row counts with the new id, and the unit then reads back as it was
    // sent.
    assertEquals(Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> id), answer)
    assertEquals(Json.obj("id" -> id, "code" -> "PU-NEW", "name" -> "new unit"), get(id))
  }

  @Test def updatesAUnit(): Unit = {
    val id = create("PU-OLD")
    val answer = call(PRODUCTION_UNIT_UPDATE, Json.obj("id" -> id, "code" -> "PU-RENAMED", "name" -> "renamed"))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0), answer)
    assertEquals("PU-RENAMED", (get(id) \ "code").as[String])
  }

  @Test def deletesAUnit(): Unit = {
    val id = create("PU-GONE")
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(PRODUCTION_UNIT_DELETE, Json.obj("id" -> id)))
    assertEquals(notFound, get(id))
  }

  /**
   * A string id fails the reads of every listed route, and each one answers 400. The key is the
   * assertion message, so a failure names the route.
   */
  @Test def answersInvalidInputWithA400(): Unit =
    Seq(PRODUCTION_UNIT_ALL_READ, PRODUCTION_UNIT_READ, PRODUCTION_UNIT_CREATE, PRODUCTION_UNIT_UPDATE, PRODUCTION_UNIT_DELETE,
      PRODUCTION_UNIT_ASSOCIATED_SITES_READ, PRODUCTION_UNIT_SECTOR_READ).foreach { key =>
      assertEquals(key, invalid, call(key, Json.obj("id" -> "x")))
    }

  private def sites(user: String, all: Boolean) =
    call(PRODUCTION_UNIT_ASSOCIATED_SITES_READ, Json.obj("id" -> 9003, "user" -> user, "all" -> all)).as[Seq[JsObject]]
      .map(link => (link \ "childrenStationCode").as[String] -> (link \ "childrenStationId").as[String]).toMap

  /**
   * With all set, every link of PU-LINK comes back whatever the user, the sector link included.
   * BSS-A, BSS-B and Q-A resolve to peer ids, and the rest keep their code as their id.
   */
  @Test def listsEveryAssociatedSiteWithTheFlag(): Unit =
    assertEquals(Map("BSS-A" -> "10", "BSS-B" -> "11", "Q-A" -> "30", "40" -> "40", "70" -> "70", "P1" -> "P1",
      "SECTOR-1" -> "SECTOR-1"), sites("nobody", all = true))

  @Test def keepsTheAssociatedSitesTheUserMaySee(): Unit = {
    // reader: piezometer 10 only, every quality and pluviometry station, hydrometry forbidden, no installation right
    assertEquals(Map("BSS-A" -> "10", "Q-A" -> "30", "P1" -> "P1"), sites("reader", all = false))
    // Without the flag, a user with no rights sees no site, and an unknown unit gives 404.
    assertEquals(Map(), sites("nobody", all = false))
    assertEquals(notFound, call(PRODUCTION_UNIT_ASSOCIATED_SITES_READ, Json.obj("id" -> 424242, "user" -> "admin")))
  }

  @Test def getsTheSectorOfAUnit(): Unit = {
    def sector(id: Int) = call(PRODUCTION_UNIT_SECTOR_READ, Json.obj("id" -> id))
    // 9003 is the parent of the sector link and gets it whole. 9004 is the child of SECTOR-2 and
    // still finds it, so both directions count. 9001 has no sector, so it gets 404.
    assertEquals(Json.obj("stationCode" -> "PU-LINK", "stationType" -> 8, "childrenStationCode" -> "SECTOR-1",
      "childrenStationType" -> 9), sector(9003))
    assertEquals("SECTOR-2", (sector(9004) \ "stationCode").as[String])
    assertEquals(notFound, sector(9001))
    assertEquals(notFound, sector(424242))
  }
}
