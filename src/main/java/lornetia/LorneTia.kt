package lornetia

/** The startup flow under the name its factory (SettingsScreenFactory) uses. */
typealias LorneTia = app.lornetia.SplashAdLoader

/** The startup flow's splash ad data under the name its factory uses. */
typealias SplashAdLoaderData = app.lornetia.LorneTiaAds
