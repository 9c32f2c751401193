// Stand-in for the credentials library's retryable Play services status codes.
package credentials

object RetryPolicy {
  /** NETWORK_ERROR and INTERNAL_ERROR. */
  val retryableCodes = setOf(7, 8)
}
