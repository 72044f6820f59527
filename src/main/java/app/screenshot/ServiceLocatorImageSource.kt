package app.screenshot

import felis.services.ServiceLocator

/** The app's image source, the form the share feature asks the service locator for. */
fun ServiceLocator.getImageSource(): ImageSource = WindowImageSource
