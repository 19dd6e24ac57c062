/*
 * Handles JSON request messages about production units and returns each answer as a JSON string.
 * Each public handler validates the incoming JsValue with a Play JSON Reads, calls the DAOs and
 * serializes the result. Failures become small objects such as {"error":400} for unreadable input,
 * 403 for denied access and 404 for a missing record. Read access follows the list returned by
 * userDao.getAvailableStation: an empty list or a FORBIDEN entry denies, an ALL entry grants
 * everything, and any other entries are treated as station ids. Associated sites are grouped by
 * child station type and filtered by type with the same rules, then each link gets an output that
 * carries the child's id for piezometers and qualitometers.
 */
package controllers

import javax.inject.{Inject, Singleton}

import constants.StationTypeConstants
import dao.itf.LinkedStationDao
import dao.rpc.dao.{PiezometerDao, QualitometerDao, UserDao}
import domain.LinkedStation
import domain.output.LinkedStationOutput
import play.api.libs.json._
import rpc.domain.Piezometer
import dao.rpc.domain.Qualitometer
import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.daeau.production_unit.model.ProductionUnit
import fr.aquasys.daeau.station.domain.input.GenericStation
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import _root_.util.{CommonReadUtil, ErrorUtil}

@Singleton
class ProductionUnitController @Inject()(productionUnitDao: ProductionUnitDao, linkedStationDao: LinkedStationDao,
                                         piezometerDao: PiezometerDao, qualitometerDao: QualitometerDao, userDao: UserDao, logUtil: LogUtil) extends Producer {
  /**
   * On success the reply is always a JSON array, possibly empty; denied users get [] rather than a
   * 403 object, unlike getProductionUnitWithId.
   */
  def getProductionUnits(message: JsValue): String = {
    message.validate[String](CommonReadUtil.userReads).fold(
      error => {
        logUtil.error("Error validate Json to get all production units :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      userMode => {
        val allowStations = userDao.getAvailableStation(userMode, StationTypeConstants.TYPE_STATION_PRODUCTION)
        // The checks run in a fixed order: empty list, then FORBIDEN, then ALL. A list holding
        // both FORBIDEN and ALL is therefore denied.
        allowStations.length match {
          case 0 =>
            logUtil.info(s"User $userMode isn't allow to access production units with allowStation length to 0")
            Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
          case _ =>
            allowStations.find(p => p == StationTypeConstants.FORBIDEN) match {
              case Some(_) =>
                logUtil.info(s"User $userMode isn't allow to access to production unit")
                Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
              case _ =>
                allowStations.find(p => p == StationTypeConstants.ALL) match {
                  case Some(_) =>
                    logUtil.info(s"User $userMode is allow to access to all production unit")
                    Json.toJson(productionUnitDao.getAll).toString()
                  case _ =>
                    // The remaining entries must be numeric, since String.toInt throws
                    // NumberFormatException on anything else. For example, ["4","9"] gives ids 4
                    // and 9, which are passed to getAll(ids).
                    val ids = allowStations.map(id => id.toInt)
                    logUtil.info(s"User $userMode is allow to access to specific production units with length : ${ids.length}")
                    Json.toJson(productionUnitDao.getAll(ids)).toString()
                }
            }
        }
      }
    )
  }

  /**
   * The message is ignored, and no user permission is checked before every code is returned.
   */
  def getAllCodes(message: JsValue): String = {
    Json.toJson(productionUnitDao.getAllCodes).toString()
  }

  /**
   * Applies the same permission ladder as getProductionUnits, but answers a denial with
   * {"error":403} instead of an empty list.
   */
  def getProductionUnitWithId(message: JsValue): String = {
    message.validate[(Int, String)](ProductionUnitOutput.idUserRead).fold(
      error => {
        logUtil.error("Can't get distribution unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      }, {
        case(productionUnitId: Int, userMode: String) =>
          val allowStations = userDao.getAvailableStation(userMode, StationTypeConstants.TYPE_STATION_PRODUCTION)
          allowStations.length match {
            case 0 =>
              logUtil.info(s"User $userMode isn't allow to access to production unit with id $productionUnitId with allowStation length to 0")
              Json.obj("error" -> 403).toString()
            case _ =>
              allowStations.find(p => p == StationTypeConstants.FORBIDEN) match {
                case Some(_) =>
                  logUtil.info(s"User $userMode isn't allow to access to production unit with id $productionUnitId")
                  Json.obj("error" -> 403).toString()
                case _ =>
                  allowStations.find(p => p == StationTypeConstants.ALL) match {
                    case Some(_) =>
                      logUtil.info(s"User $userMode is allow to access to all production unit with all access right")
                      getProductionUnit(productionUnitId)
                    case _ =>
                      // The match is on the id's decimal string form. Id 12 passes when the list
                      // holds "12", but not when it holds "012".
                      if(allowStations.contains(productionUnitId.toString)) {
                        logUtil.info(s"User $userMode is allow to access to specific production unit with id $productionUnitId")
                        getProductionUnit(productionUnitId)
                      }
                      else {
                        logUtil.info(s"User $userMode is not allow to access to specific production unit with id $productionUnitId on allowStations table")
                        Json.obj("error" -> 403).toString()
                      }
                  }
              }
          }
        })
  }

  /**
   * Performs no permission check itself; getProductionUnitWithId checks access before calling it,
   * and an absent id yields {"error":404}.
   */
  def getProductionUnit(id: Int): String = {
    productionUnitDao.get(id) match {
      case Some(productionUnit) => Json.toJson(productionUnit).toString()
      case None => Json.obj("error" -> 404).toString()
    }
  }

  def createProductionUnit(message: JsValue): String = {
    message.validate[ProductionUnitInput].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input."),
      productionUnitInput => {
        // The DAO returns a pair of the insert result and the new id, and both are echoed back in
        // the shared update/insert/delete reply shape.
        val (result, id) = productionUnitDao.insert(productionUnitInput)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      })
  }

  def updateProductionUnit(message: JsValue): String = {
    // Only the update count is reported; insert and delete are fixed at 0.
    message.validate[ProductionUnit].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input."),
      productionUnit =>
        Json.obj("update" -> productionUnitDao.update(productionUnit), "insert" -> 0, "delete" -> 0).toString())
  }

  def deleteProductionUnit(message: JsValue): String = {
    // The id is read with ProductionUnit.idRead, and the DAO's delete result is reported in the
    // delete slot.
    message.validate[Int](ProductionUnit.idRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id=>
      Json.obj("update" -> 0, "insert" -> 0, "delete" -> productionUnitDao.delete(id)).toString())
  }

  /**
   * The message decodes to (unit id, validateUser, userMode). Only userMode equal to Some(true)
   * returns every link unfiltered; None or Some(false) filters the links by validateUser's
   * permissions.
   */
  def getProductionUnitAssociatedSite(message: JsValue): String = {
    message.validate[(Int, String, Option[Boolean])](ProductionUnitOutput.associationsRead).fold(
      error => {
        logUtil.error("Can't get production unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        case (productionUnitId, validateUser, userMode) =>
          productionUnitDao.get(productionUnitId) match {
            case Some(productionUnit) =>
              // Links are looked up by the unit's code, not its numeric id, so the unit must be
              // loaded first.
              val seqOfLinkStation = linkedStationDao.getStationLinks(productionUnit.code)
              val result = if (userMode.isDefined && userMode.get) {
                seqOfLinkStation.map(lnk => getStationOutput(lnk))
              } else {
                getListStationOutput(seqOfLinkStation, validateUser)
              }
              Json.toJson(result).toString()
            case None => Json.obj("error" -> 404).toString()
          }
      })
  }

  /**
   * Answers 404 both when the unit is missing and when its code has no sector.
   */
  def getProductionUnitSector(message: JsValue): String = {
    message.validate[Int](ProductionUnitOutput.idRead).fold(
      error => {
        logUtil.error("Can't get production unit sector :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      productionUnitId => {
        productionUnitDao.get(productionUnitId) match {
          case Some(productionUnit) =>
            linkedStationDao.getSector(productionUnit.code) match {
              case Some(linkedStation) =>
                Json.toJson(linkedStation).toString
              case None =>
                Json.obj("error" -> 404).toString()
            }
          case None => Json.obj("error" -> 404).toString()
        }
      })
  }

  def getListStationOutput(linkedStations: Seq[LinkedStation], validateUser: String): Seq[LinkedStationOutput] = {
    // All six permission lists are fetched up front, even for station types that do not appear
    // among the links.
    val allowPiezometers = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PIEZO)
    val allowQualitometers = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_QUALITO)
    val allowPluviometers = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PLUVIO)
    val allowHydrometers = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_HYDRO)
    val allowDistributions = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_DISTRIBUTION)
    val allowInstallations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_INSTALLATION)

    // Links are grouped by child type. Types 1, 2, 3, 4, 6 and 7 use the piezometer, pluviometer,
    // qualitometer, hydrometer, distribution and installation lists; any other type, such as 5, is
    // dropped. Output order follows the Map's iteration order, not the input order.
    val mapOfLinkedChildrenType = linkedStations.groupBy(l => l.childrenStationType)
    mapOfLinkedChildrenType.flatMap(o => {
      val listOfLinkedStation: Seq[LinkedStation] = o._2
        o._1 match {
          case 1 => getAllowLinkStation(listOfLinkedStation, allowPiezometers, validateUser, getPiezometerCodes)
          case 2 => getAllowLinkStation(listOfLinkedStation, allowPluviometers, validateUser, emptyFunction)
          case 3 => getAllowLinkStation(listOfLinkedStation, allowQualitometers, validateUser, getQualitometerCodes)
          case 4 => getAllowLinkStation(listOfLinkedStation, allowHydrometers, validateUser, emptyFunction)
          case 6 => getAllowLinkStation(listOfLinkedStation, allowDistributions, validateUser, emptyFunction)
          case 7 => getAllowLinkStation(listOfLinkedStation, allowInstallations, validateUser, emptyFunction)
          case _ => Seq()
      }
    }).toSeq.map(lnk => getStationOutput(lnk))
  }

  /**
   * Turns allowed piezometer ids into station codes with one DAO fetch per id, because links store
   * child codes rather than ids.
   */
  def getPiezometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    allowStationCodes
      .map(o => piezometerDao.get(o.toInt, validateUser))
      .map((piezo: Piezometer) => piezo.code)
  }

  def getQualitometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    allowStationCodes
      .map(o => qualitometerDao.get(o.toInt, validateUser))
      .map((quali: Qualitometer) => quali.code)
  }

  /**
   * Used for types that have no code resolver. With it, a list of specific ids matches no links,
   * so only ALL grants those types.
   */
  def emptyFunction(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    Seq.empty
  }

  /**
   * Uses the same ladder as the handlers, resolving ids to codes only on the specific-id branch.
   * For example, allowed ["3","8"] for piezometers resolves to the codes of stations 3 and 8, and
   * a link is kept only if its childrenStationCode is one of them.
   */
  def getAllowLinkStation(listOfLinkedStation: Seq[LinkedStation], allowSiteCodes: Seq[String],
                          validateUser: String, getStationCodeFunction: (Seq[String], String) => Seq[String]): Seq[LinkedStation] = {
    allowSiteCodes.length match {
      case 0 => Seq.empty
      case _ =>
        allowSiteCodes.find(p => p == StationTypeConstants.FORBIDEN) match {
          case Some(_) => Seq.empty
          case _ =>
            allowSiteCodes.find(p => p == StationTypeConstants.ALL) match {
              case Some(_) => listOfLinkedStation
              case _ =>
                val listOfCodes = getStationCodeFunction(allowSiteCodes, validateUser)
                  listOfLinkedStation.filter(lnk => listOfCodes.contains(lnk.childrenStationCode))
            }
        }
    }
  }

  /**
   * For type 1 and type 3 children, the station is fetched by code so that its numeric id goes
   * into the output; all other types get the default empty id.
   */
  def getStationOutput(linkedStation: LinkedStation): LinkedStationOutput = {
    linkedStation.childrenStationType match {
      case 1 =>
        val piezometer = piezometerDao.get(linkedStation.childrenStationCode)
        createLinkedStationOutput(linkedStation, piezometer.id.toString)

      case 3 =>
        val qualitometer = qualitometerDao.get(linkedStation.childrenStationCode)
        createLinkedStationOutput(linkedStation, qualitometer.id.toString)
      case _ =>
        createLinkedStationOutput(linkedStation)
    }
  }

  /**
   * childrenStationId defaults to "" for children whose id is not looked up.
   */
  def createLinkedStationOutput(linkedStation: LinkedStation, childrenStationId : String = ""): LinkedStationOutput = {
    LinkedStationOutput.toLinkedStationOutput(linkedStation, childrenStationId)
  }
}
