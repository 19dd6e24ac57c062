// Stand-in for the maker's production-unit library (not served anywhere): the production units' table over Anorm.
package fr.aquasys.daeau.production_unit.itf

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.daeau.production_unit.model.ProductionUnit
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormProductionUnitDao])
trait ProductionUnitDao {
  def getAll: Seq[ProductionUnitOutput]

  def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput]

  def getAllCodes: Seq[String]

  def get(id: Int): Option[ProductionUnitOutput]

  /** @return (rows inserted, new id) */
  def insert(input: ProductionUnitInput): (Int, Int)

  def update(productionUnit: ProductionUnit): Int

  def delete(id: Int): Int
}

class AnormProductionUnitDao @Inject()(database: Database) extends ProductionUnitDao {
  override def getAll: Seq[ProductionUnitOutput] = database.withConnection { implicit c =>
    SQL"select * from unites_production order by id".as(ProductionUnitOutput.parser.*)
  }

  override def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput] = database.withConnection { implicit c =>
    SQL"select * from unites_production where id in ($ids) order by id".as(ProductionUnitOutput.parser.*)
  }

  override def getAllCodes: Seq[String] = database.withConnection { implicit c =>
    SQL"select code from unites_production order by id".as(str("code").*)
  }

  override def get(id: Int): Option[ProductionUnitOutput] = database.withConnection { implicit c =>
    SQL"select * from unites_production where id = $id".as(ProductionUnitOutput.parser.singleOpt)
  }

  override def insert(input: ProductionUnitInput): (Int, Int) = database.withConnection { implicit c =>
    val id = SQL"insert into unites_production (code, nom) values (${input.code}, ${input.name}) returning id".as(int("id").single)
    (1, id)
  }

  override def update(productionUnit: ProductionUnit): Int = database.withConnection { implicit c =>
    SQL"update unites_production set code = ${productionUnit.code}, nom = ${productionUnit.name} where id = ${productionUnit.id}".executeUpdate()
  }

  override def delete(id: Int): Int = database.withConnection { implicit c =>
    SQL"delete from unites_production where id = $id".executeUpdate()
  }
}
