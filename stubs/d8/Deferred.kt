// Stand-in for Firebase components' deferred values.
package d8

fun interface b_2 { fun get(): Any? }

class a_2 {
  fun interface a_3 { fun e(provider: b_2) }
}
