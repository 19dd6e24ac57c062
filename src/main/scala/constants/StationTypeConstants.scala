package constants

object StationTypeConstants {
  // station types as the user-rights service names them
  val TYPE_STATION_PRODUCTION = "productionUnit"
  val TYPE_STATION_PIEZO = "piezometry"
  val TYPE_STATION_QUALITO = "quality"
  val TYPE_STATION_PLUVIO = "pluviometry"
  val TYPE_STATION_HYDRO = "hydrometry"
  val TYPE_STATION_DISTRIBUTION = "distributionUnit"
  val TYPE_STATION_INSTALLATION = "installation"

  // answered by the user-rights service in place of station ids
  val ALL = "ALL"
  val FORBIDEN = "FORBIDEN"
}
