package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormLinkedStationDao
import domain.LinkedStation

@ImplementedBy(classOf[AnormLinkedStationDao])
trait LinkedStationDao {

  /**
    * @param parentCode The code of the parent station
    * @return list of LinkedStation with station code = parentCode.
    */
  def getStationLinks(parentCode: String): Seq[LinkedStation]

  /**
   * Tries the station as parent first, then as the linked station; None if neither matches.
   */
  def getSector(parentCode: String): Option[LinkedStation]
}
