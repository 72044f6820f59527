package serviceproxy

import app.services2.AppServices

/** A handle on the app services with an optional delegate, as the default providers hand it out. */
class ServiceProxy(val services: AppServices, val delegate: Any?)
