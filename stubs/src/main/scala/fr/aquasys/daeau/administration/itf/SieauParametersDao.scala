// Stand-in for the maker's administration library (not served anywhere): the application's parameters over Anorm.
package fr.aquasys.daeau.administration.itf

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormSieauParametersDao])
trait SieauParametersDao {
  /** @return every (name, value) parameter */
  def getAll: Seq[(String, String)]
}

class AnormSieauParametersDao @Inject()(database: Database) extends SieauParametersDao {
  override def getAll: Seq[(String, String)] = database.withConnection { implicit c =>
    SQL"select parametre, valeur from parametres_sieau".as((str("parametre") ~ str("valeur")).map(flatten).*)
  }
}
