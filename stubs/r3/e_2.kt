// Stand-in for the data transport's event transformer.
package r3

fun interface e_2 { fun apply(value: Any?): Any }
