// Stand-in for the data transport's uploader, holding its event store.
package a4

class n_2(val i: b4.u_2)
