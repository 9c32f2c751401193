// Stand-in for the Flutter plugins' pigeon error: sent back as [code, message, details].
package errors

open class BridgeException(val code: String, message: String?, val details: Any? = null) :
  RuntimeException(message)
