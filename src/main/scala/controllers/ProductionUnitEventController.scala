/*
 * Handles JSON messages about production unit events: each public method checks the message
 * against a Play JSON reader, calls the matching data access object and returns the reply as a
 * JSON string rather than throwing. Listing events merges the unit's own events with those of its
 * linked stations, fetched from the station service picked by each link's child type. Writes reply
 * with update, insert and delete counters, and mail sending needs both the event and its unit to
 * exist before any address is mailed.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.itf.{LinkedStationDao, ProductionUnitEventDao}
import dao.rpc.dao._
import domain.ProductionUnitEvent._
import domain.input.ProductionUnitEventInput._
import domain.output.ProductionUnitEventOutput._
import domain.output.{LinkedStationOutput, ProductionUnitEventOutput}
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.EventUtil
import play.api.libs.json.{JsError, JsValue, Json}
import util.ErrorUtil

/**
 * Every handler takes a JsValue and returns a String, so callers always get some JSON back,
 * including on failed input.
 */
@Singleton
class ProductionUnitEventController @Inject()(productionUnitEventDao: ProductionUnitEventDao,
                                              productionUnitDao: ProductionUnitDao,
                                              linkedStationDao: LinkedStationDao,
                                              productionUnitController: ProductionUnitController,
                                              piezometerDao: PiezometerDao,
                                              qualitometerDao: QualitometerDao,
                                              hydrometricDao: HydrometricDao,
                                              installationDao: InstallationDao,
                                              logUtil: LogUtil,
                                              sieauParametersDao: SieauParametersDao,
                                              mailDao: MailDao) extends Producer {

  def getProductionUnitEvents(message: JsValue): String = {
    // The reader yields a pair of unit id and user id; bad input logs the full validation errors
    // but only replies with code 400.
    message.validate(idUserRead).fold(
      error => {
        logUtil.error("Can't get production Unit events:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      }, { case (productionUnitId, userId) =>
        // An unknown unit is reported as an error instead of an empty list.
        productionUnitDao.get(productionUnitId) match {
          case Some(productionUnit) =>
            val productionUnitEvents = productionUnitEventDao.getEventsByProductionUnit(productionUnitId)
              .map(event => toEventOutput(event, "productionUnit"))
            // Links are looked up by the unit's code, not its id, and turned into station outputs
            // with the user id before each station's events are gathered.
            val linkedStationEvents: Seq[ProductionUnitEventOutput] = productionUnitController.getListStationOutput(
              linkedStationDao.getStationLinks(productionUnit.code),userId)
              .flatMap(getEventsFromAssociatedStation)
            // The unit's own events come first, followed by linked station events in link order.
            Json.toJson(productionUnitEvents ++ linkedStationEvents).toString()
          case _ =>
            ErrorUtil.getJsonError(logUtil, "Can't find production Unit")
        }
      })
  }

  /**
   * Only child types 1, 3, 4 and 7 reach a service; for example type 3 with child id 12 calls the
   * quality service with 12.0 and tags each event "quality" with the link attached, while any
   * other type adds no events.
   */
  def getEventsFromAssociatedStation(linkedStation: LinkedStationOutput): Seq[ProductionUnitEventOutput] = {
    // the children station type selects which station service holds the events
    linkedStation.childrenStationType match {
      case 1 =>
        piezometerDao.getEvents(linkedStation.childrenStationId.toDouble)
          .map(event => toEventOutput(event, "piezometry", Some(linkedStation)))
      case 3 =>
        qualitometerDao.getEvents(linkedStation.childrenStationId.toDouble)
          .map(event => toEventOutput(event, "quality", Some(linkedStation)))
      case 4 =>
        hydrometricDao.getEvents(linkedStation.childrenStationId.toDouble)
          .map(event => toEventOutput(event, "hydrometry", Some(linkedStation)))
      case 7 =>
        installationDao.getEvents(linkedStation.childrenStationId.toDouble)
          .map(event => toEventOutput(event, "installation", Some(linkedStation)))
      case _ =>
        Seq()
    }
  }

  def insertProductionUnitEvent(message: JsValue): String = {
    message.validate(productionUnitEventCreateReads).fold(
      error => ErrorUtil.getJsonError(logUtil,"Can't validate event input"),
      event => {
      // The insert returns a count and the new id, both echoed so the caller can address the
      // created event.
      val (result, id) = productionUnitEventDao.insert(event)

        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString
    })
  }

  def updateProductionUnitEvent(message: JsValue): String = {
    message.validate(productionUnitEventUpdateReads).fold(
      error => ErrorUtil.getJsonError(logUtil,"Can't get event id"),
      {case (event, user) =>
        // Only the update counter is filled, from the number the DAO reports.
        Json.obj("update" -> productionUnitEventDao.update(event, user), "insert" -> 0, "delete" -> 0).toString
      })
  }

  def getProductionUnitEvent(message: JsValue): String = {
    message.validate(productionUnitEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil,"Can't get production Unit id or event id"),
      {case (productionUnitId, eventId) =>
        Json.toJson(productionUnitEventDao.find(productionUnitId, eventId)).toString
      })
  }

  def deleteProductionUnitEvent(message: JsValue): String = {
    message.validate(productionUnitEventReads).fold(
      error => ErrorUtil.getJsonError(logUtil,"Can't get production Unit id or event id"),
      {case (productionUnitId, eventId) =>
        // The delete counter carries the DAO's result; the other counters stay zero.
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> productionUnitEventDao.delete(productionUnitId, eventId)).toString
      })
  }

  /**
   * The station id in the message is used as the production unit id for both lookups.
   */
  def sendByMail(value: JsValue): String = {
    value.validate(EventUtil.eventIdAndStationIdAndEmailRead).fold(
      error => {
        logUtil.error("Error validate Json to send Event by mail :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      },
      {
        case (eventId, stationId, mails) =>
          // The return inside this lambda leaves sendByMail at once with 404, so no mail goes out;
          // the event is checked first, so a missing event is reported even when the unit is
          // missing too.
          val event = productionUnitEventDao.find(stationId, eventId) match {
            case Some(productionUnitEvent) => productionUnitEvent
            case None =>
              logUtil.debug(s"Error event: $eventId not found for production unit: $stationId")
              return Json.obj("error" -> 404).toString
          }
          val productionUnit = productionUnitDao.get(stationId) match {
            case Some(productionUnit) => productionUnit
            case None =>
              logUtil.debug(s"Error production unit: $stationId not found")
              return Json.obj("error" -> 404).toString
          }
          // Parameters are read once and shared by every mail; an empty address list still yields
          // success 200.
          val parameters = sieauParametersDao.getAll
          mails.foreach(mail => mailDao.sendMail(mail, event, productionUnit, parameters))
          Json.obj("success" -> 200).toString
      }
    )
  }

}
