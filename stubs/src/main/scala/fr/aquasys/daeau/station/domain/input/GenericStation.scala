// Stand-in for the maker's station library (not served anywhere): only imported by the project.
package fr.aquasys.daeau.station.domain.input

case class GenericStation(id: Int, code: String)
