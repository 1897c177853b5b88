/*
 * Sets up Paper storage on app start, before AppData is used.
 */
package com.garvito.sortaapp

import android.app.Application
import io.paperdb.Paper

class InitializerApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
    }

}
