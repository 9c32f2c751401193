// Stand-in for Remote Config's rollouts subscription: it keeps its subscribers.
package o8

class a_2 {
  val subscribers = ArrayList<i7.d_2>()

  fun a(subscriber: i7.d_2) { subscribers.add(subscriber) }
}
