// Stand-in for Kotlin's collection helper.
package z5

object b_2 { fun r(value: Any?) = listOf(value) }
