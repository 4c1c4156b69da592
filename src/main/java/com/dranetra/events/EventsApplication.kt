package com.dranetra.events

import android.app.Application

/** Creates the product's controller, which chooses and starts the services. */
class EventsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ProductCustom(this).start()
    }
}
