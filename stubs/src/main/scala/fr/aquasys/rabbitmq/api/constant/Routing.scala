// Stand-in for the maker's RabbitMQ library (not served anywhere): the routing keys of the services.
package fr.aquasys.rabbitmq.api.constant

object HydrologicalRouting {
  val HYDROLOGICAL_STATION_EVENT_ALL_READ = "hydrological.station.event.all.read"
}

object InstallationRouting {
  val INSTALLATION_EVENT_ALL_READ = "installation.event.all.read"
}

object PiezometerRouting {
  val PIEZOMETER_READ = "piezometer.read"
  val PIEZOMETER_CODE_READ = "piezometer.code.read"
  val PIEZOMETER_EVENT_ALL_READ = "piezometer.event.all.read"
}

object QualitometerRouting {
  val QUALITOMETER_READ = "qualitometer.read"
  val QUALITOMETER_CODE_READ = "qualitometer.code.read"
  val QUALITOMETER_EVENT_ALL_READ = "qualitometer.event.all.read"
}

object UserRouting {
  val USER_AVAILABLE_STATIONS_READ = "user.available.stations.read"
}

object MailRouting {
  val MAIL_SEND = "mail.send"
}

object ProductionUnitRouting {
  val PRODUCTION_UNIT_ALL_READ = "production.unit.all.read"
  val PRODUCTION_UNIT_CODES_READ = "production.unit.codes.read"
  val PRODUCTION_UNIT_READ = "production.unit.read"
  val PRODUCTION_UNIT_CREATE = "production.unit.create"
  val PRODUCTION_UNIT_UPDATE = "production.unit.update"
  val PRODUCTION_UNIT_DELETE = "production.unit.delete"
  val PRODUCTION_UNIT_ASSOCIATED_SITES_READ = "production.unit.associated.sites.read"
  val PRODUCTION_UNIT_SECTOR_READ = "production.unit.sector.read"
  val PRODUCTION_UNIT_EVENT_ALL_READ = "production.unit.event.all.read"
  val PRODUCTION_UNIT_EVENT_CREATE = "production.unit.event.create"
  val PRODUCTION_UNIT_EVENT_UPDATE = "production.unit.event.update"
  val PRODUCTION_UNIT_EVENT_READ = "production.unit.event.read"
  val PRODUCTION_UNIT_EVENT_DELETE = "production.unit.event.delete"
  val PRODUCTION_UNIT_EVENT_MAIL_SEND = "production.unit.event.mail.send"
}
