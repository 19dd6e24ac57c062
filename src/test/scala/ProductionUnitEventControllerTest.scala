/*
 * Exercises the event routes through Service.call: create, read, update, delete, listing with the
 * linked stations' events, and mailing. Sent mails are read back from the peer services. Events
 * are created with the fixed date 1700000000000 in epoch milliseconds and are addressed by unit id
 * and event number.
 */
import Service.call
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting._
import org.junit.Assert._
import org.junit.Test
import peers.PeerServices
import play.api.libs.json._

import scala.collection.JavaConverters._

class ProductionUnitEventControllerTest {
  private val invalid = Json.obj("error" -> 400)

  private def create(unit: Int, comment: String) = {
    val answer = call(PRODUCTION_UNIT_EVENT_CREATE, Json.obj("code" -> unit, "eventDate" -> 1700000000000L, "comment" -> comment,
      "diagnostic" -> "checked", "updateLogin" -> "admin"))
    (answer \ "id").as[Int]
  }

  private def get(unit: Int, number: Int) = call(PRODUCTION_UNIT_EVENT_READ, Json.obj("id" -> unit, "eventId" -> number))

  @Test def listsTheUnitEventsThenItsLinkedStationsEvents(): Unit = {
    create(9005, "chlorination")
    // Unit 9005 is seeded with links to six stations. Of these, BSS-A, Q-A, 40 and 70, seeded with
    // types 1, 3, 4 and 7, come back with the origins piezometry, quality, hydrometry and
    // installation.
    val events = call(PRODUCTION_UNIT_EVENT_ALL_READ, Json.obj("id" -> 9005, "user" -> "admin")).as[Seq[JsObject]].map { event =>
      ((event \ "comment").as[String], (event \ "origin").as[String], (event \ "linkedStation" \ "childrenStationCode").asOpt[String])
    }
    // The unit's own event comes first, with origin productionUnit and no link.
    assertEquals(("chlorination", "productionUnit", None), events.head)
    assertEquals(Set(("water level drop", "piezometry", Some("BSS-A")), ("nitrates over the limit", "quality", Some("Q-A")),
      ("flood", "hydrometry", Some("40")), ("pump failure", "installation", Some("70"))), events.tail.toSet)
    // The size check catches duplicates that the set comparison would hide.
    assertEquals(4, events.tail.size)
    // An unknown unit is answered 400 here, not 404.
    assertEquals(invalid, call(PRODUCTION_UNIT_EVENT_ALL_READ, Json.obj("id" -> 424242, "user" -> "admin")))
  }

  @Test def createsAnEvent(): Unit = {
    // Only code is required to create an event.
    val answer = call(PRODUCTION_UNIT_EVENT_CREATE, Json.obj("code" -> 9001, "comment" -> "new"))
    val number = (answer \ "id").as[Int]
    assertEquals(Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> number), answer)
    assertEquals(Some("new"), (get(9001, number) \ "comment").asOpt[String])
  }

  @Test def getsAnEvent(): Unit = {
    val number = create(9001, "found")
    val event = get(9001, number)
    // The date comes back as the number of milliseconds that was sent.
    assertEquals((9001, number, 1700000000000L, "found", "checked"), ((event \ "code").as[Int], (event \ "number").as[Int],
      (event \ "date").as[Long], (event \ "comment").as[String], (event \ "diagnostic").as[String]))
    // The same number under another unit reads as JSON null rather than as an error.
    assertEquals(JsNull, get(9002, number))
  }

  @Test def updatesAnEvent(): Unit = {
    val number = create(9001, "before")
    // The update sends the whole event read back, with only its comment changed, and the request's
    // user ends up as updateLogin.
    val event = get(9001, number).as[JsObject] ++ Json.obj("comment" -> "after")
    assertEquals(Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0),
      call(PRODUCTION_UNIT_EVENT_UPDATE, Json.obj("event" -> event, "user" -> "editor")))
    val updated = get(9001, number)
    assertEquals(("after", "editor"), ((updated \ "comment").as[String], (updated \ "updateLogin").as[String]))
  }

  @Test def deletesAnEvent(): Unit = {
    val number = create(9001, "gone")
    val delete = Json.obj("id" -> 9001, "eventId" -> number)
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(PRODUCTION_UNIT_EVENT_DELETE, delete))
    // A deleted event likewise reads as null.
    assertEquals(JsNull, get(9001, number))
  }

  @Test def answersInvalidInputWithA400(): Unit =
    Seq(PRODUCTION_UNIT_EVENT_ALL_READ, PRODUCTION_UNIT_EVENT_CREATE, PRODUCTION_UNIT_EVENT_UPDATE, PRODUCTION_UNIT_EVENT_READ,
      PRODUCTION_UNIT_EVENT_DELETE, PRODUCTION_UNIT_EVENT_MAIL_SEND).foreach { key =>
      assertEquals(key, invalid, call(key, Json.obj("id" -> "x")))
    }

  private def mails() = PeerServices.mails.asScala.toList

  private def sendByMail(eventId: Int, unit: Int, emails: String*) =
    call(PRODUCTION_UNIT_EVENT_MAIL_SEND, Json.obj("eventId" -> eventId, "stationId" -> unit, "emails" -> emails))

  /**
   * One mail goes to each address, in order. The subject starts with the seeded applicationName
   * SIEau, and the body holds the code, comment, diagnostic and number. An empty list still
   * answers 200 and sends nothing, so two mails are sent in all.
   */
  @Test def mailsAnEventToEachAddress(): Unit = {
    val number = create(9002, "leak repaired")
    val before = mails()
    assertEquals(Json.obj("success" -> 200), sendByMail(number, 9002, "a@example.org", "b@example.org"))
    val sent = mails().drop(before.size)
    assertEquals(Seq("a@example.org", "b@example.org"), sent.map(mail => (mail \ "to").as[String]))
    sent.foreach { mail =>
      assertTrue((mail \ "subject").as[String].startsWith("SIEau"))
      assertTrue((mail \ "body").as[String], Seq("PU-2", "leak repaired", "checked", s"$number").forall((mail \ "body").as[String].contains))
    }
    assertEquals(Json.obj("success" -> 200), sendByMail(number, 9002))
    assertEquals(before.size + 2, mails().size)
  }

  @Test def mailsNothingForAnUnknownEventOrUnit(): Unit = {
    val orphan = create(424242, "no unit")
    val before = mails().size
    assertEquals(Json.obj("error" -> 404), sendByMail(424243, 9002, "a@example.org"))
    // An unknown event, or an event whose unit does not exist, answers 404 and sends no mail.
    assertEquals(Json.obj("error" -> 404), sendByMail(orphan, 424242, "a@example.org"))
    assertEquals(before, mails().size)
  }
}
