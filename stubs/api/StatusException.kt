// Stand-in for Play services' API exception with its status code.
package api

class StatusException(val statusCode: Int) : Exception("Status code $statusCode")
