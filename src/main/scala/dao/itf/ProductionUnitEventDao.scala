package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormProductionUnitEventDao
import domain.ProductionUnitEvent
import domain.input.ProductionUnitEventInput

/**
 * Guice injects AnormProductionUnitEventDao wherever this trait is requested unless a module binds
 * it otherwise. An event is identified by station id plus event id, so find and delete need both.
 */
@ImplementedBy(classOf[AnormProductionUnitEventDao])
trait ProductionUnitEventDao {
  /**
    * Get list of events by production unit
    * @param code The code of the production unit
    * @return The list of event for the selected production unit
    */
  def getEventsByProductionUnit(code: Int): Seq[ProductionUnitEvent]

  /**
    * Record an event in DB
    * @param event The event to register
    * @return The inserted element's ids
    */
  def insert(event: ProductionUnitEventInput): (Int, Int)

  /**
    * Get an event by ID
    * @param idStation The ID of the station
    * @param eventId The ID of the event to find
    * @return The element if it exists
    */
  def find(idStation: Int, eventId: Int): Option[ProductionUnitEvent]

  /**
    * Update an element
    * @param event The updated element to save
    * @param user The user making the update
    * @return The number of modified rows
    */
  def update(event: ProductionUnitEvent, user: String): Int

  /**
    * Delete an event
    * @param idStation The production unit id
    * @param eventId The ID of the event to delete
    * @return The number of modified rows
    */
  def delete(idStation: Int, eventId: Int): Int
}
