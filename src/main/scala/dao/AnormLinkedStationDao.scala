/*
 * Reads station link rows from lien_stations with Anorm, borrowing a connection from the injected
 * Play Database for each query.
 */
package dao

import anorm._
import dao.itf.LinkedStationDao
import domain.LinkedStation
import javax.inject.Inject
import play.api.db.Database

class AnormLinkedStationDao @Inject()(database: Database) extends LinkedStationDao {
  override def getStationLinks(parentCode: String): Seq[LinkedStation] = {
    database.withConnection { implicit c =>
      // The interpolator binds parentCode as a query parameter, so no matching row gives an empty
      // Seq.
      SQL"select * from lien_stations where idstation=$parentCode".as(LinkedStation.parser.*)
    }
  }

  override def getSector(parentCode: String) = {
    val result = database.withConnection { implicit c =>
      // singleOpt gives None on zero rows and fails when several rows match.
      SQL"select * from lien_stations where idstation=$parentCode and typestation=8".as(LinkedStation.parser.singleOpt)
    }
    // Fall back to the reverse link when the station is not the parent of a sector
    result match {
      case Some(_) => result
      case None => database.withConnection { implicit c =>
        SQL"select * from lien_stations where idstationliee=$parentCode and typestationliee=8".as(LinkedStation.parser.singleOpt)
      }
    }

  }
}
