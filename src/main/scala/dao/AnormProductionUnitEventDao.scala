/*
 * Stores production unit events in the evenements_unites_prod table with Anorm, where an event is
 * identified by its installation code plus its event number. Reads turn rows into
 * ProductionUnitEvent through its parser. Writes turn optional Joda dates into java.util.Date and
 * stamp datemaj with the current time. Only insert runs in a transaction, so that the number it
 * allocates and the row it writes commit together.
 */
package dao

import dao.itf.ProductionUnitEventDao
import anorm._
import anorm.SqlParser._
import domain.input.ProductionUnitEventInput
import domain.ProductionUnitEvent
import play.api.db.Database
import javax.inject._
import org.joda.time.DateTime

class AnormProductionUnitEventDao @Inject()(database: Database) extends ProductionUnitEventDao{

  override def getEventsByProductionUnit(code: Int): Seq[ProductionUnitEvent] = {
    database.withConnection { implicit c =>
      SQL"select * from evenements_unites_prod where codeinstallation = $code".as(ProductionUnitEvent.parser.*)
    }
  }
  /**
   * Returns the inserted row count paired with the allocated number. The number is taken across
   * the whole table, not per installation.
   */
  override def insert(event: ProductionUnitEventInput): (Int, Int) = {
    database.withTransaction { implicit c =>
      // next free event number across the whole table, locked until the insert commits
      SQL"LOCK TABLE evenements_unites_prod IN EXCLUSIVE MODE".execute()
      // coalesce yields 1 on an empty table; otherwise the next number is max+1, so a current
      // maximum of 41 gives 42. The aggregate always returns one row, so get succeeds.
      val number = SQL"SELECT coalesce(max(numero)+1, 1) FROM evenements_unites_prod".as(scalar[Int].singleOpt).get

      val result =
        SQL"""INSERT INTO evenements_unites_prod (codeinstallation, numero, dateevenement, ns, commentaires, heureevenement,
                   codecontact, codecampagne, diagnostique, dateecheance, loginmaj, datemaj)
            VALUES (
               ${event.code}, $number, ${event.eventDate.map(d => d.toDate)},
               ${event.ns}, ${event.comment}, ${event.eventHour.map(d => d.toDate)},
               ${event.contactCode}, ${event.campaignsCode}, ${event.diagnostic},
               ${event.diagnosticDeadline.map(d => d.toDate)}, ${event.updateLogin}, ${DateTime.now.toDate}
            )""".executeUpdate()

      (result, number)
    }
  }

  /**
   * The key columns are only matched, never changed. The result is the updated row count, 0 when
   * no event matches.
   */
  override def update(event: ProductionUnitEvent, user: String): Int = {
    database.withConnection { implicit c =>
        SQL"""update evenements_unites_prod set
                  dateevenement=${event.date.map(d => d.toDate)},
                  ns=${event.ns},
                  commentaires=${event.comment},
                  heureevenement=${event.eventHour.map(d => d.toDate)},
                  codecontact=${event.contactCode},
                  codecampagne=${event.campaignsCode},
                  diagnostique=${event.diagnostic},
                  dateecheance=${event.diagnosticDeadline.map(d => d.toDate)},
                  loginmaj=$user,
                  datemaj=${DateTime.now.toDate}
                where codeinstallation=${event.code} and numero=${event.number}""".executeUpdate()
    }
  }

  override def find(idStation: Int, eventId: Int): Option[ProductionUnitEvent] = {
    database.withConnection { implicit c =>
      // singleOpt fails if more than one row shares this key.
      SQL"select * from evenements_unites_prod where codeinstallation = $idStation and numero=$eventId"
        .as(ProductionUnitEvent.parser.singleOpt)
    }
  }

  override def delete(idStation: Int, eventId: Int): Int ={
    database.withConnection { implicit c =>
      // Returns the deleted row count, 0 when nothing matched.
      SQL"delete from evenements_unites_prod where codeinstallation = $idStation and numero=$eventId".executeUpdate()
    }
  }
}
