// Stand-in for the maker's logging helper (not served anywhere): prints each line with its level.
package fr.aquasys.rabbitmq.util

class LogUtil {
  def info(message: String): Unit = println(s"INFO  $message")

  def debug(message: String): Unit = println(s"DEBUG $message")

  def error(message: String): Unit = Console.err.println(s"ERROR $message")
}
