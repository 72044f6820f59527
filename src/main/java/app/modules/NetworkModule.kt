package app.modules

import app.services2.AppServices

/** The app's shared services that network modules build their clients from. */
class NetworkModule(val component: AppServices)
