/*
 * Logs the message as an error and returns the body {"error":400}.
 */
package util

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.Json

object ErrorUtil {
  def getJsonError(logUtil: LogUtil, message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> 400).toString()
  }
}
