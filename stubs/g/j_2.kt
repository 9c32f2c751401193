// Stand-in for androidx's photo-picker request: [a] the media type.
package g

class j_2 { var a: String? = null }
