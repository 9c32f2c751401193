// Stand-in for the data transport's synchronization guard: a section runs under it.
package sync

class Guard {
  fun interface Section { fun load(): Any? }
}
