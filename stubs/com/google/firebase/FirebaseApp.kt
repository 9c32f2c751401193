// Stand-in for Firebase core: named apps with their data-collection flag.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context, val name: String) {
  var isDataCollectionDefaultEnabled = true
    private set

  fun setAutomaticDataCollectionEnabled(enabled: Boolean?) { isDataCollectionDefaultEnabled = enabled ?: true }

  companion object {
    private val apps = HashMap<String, FirebaseApp>()

    /**
     * Returns the existing app for a name already taken, whereas Firebase throws instead.
     */
    fun initializeApp(context: Context, name: String) =
      synchronized(apps) { apps.getOrPut(name) { FirebaseApp(context.applicationContext, name) } }

    fun getInstance(name: String) =
      synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
  }
}
