// Stand-in for the data transport's synchronization guard: a section runs under it.
package c4

class b_2 {
  fun interface a_2 { fun c(): Any? }
}
