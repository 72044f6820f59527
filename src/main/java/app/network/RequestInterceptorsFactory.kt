package app.network

/** The core graph's request interceptor list: each ContextInterceptor that META-INF/services names, loaded with the app. */
typealias RequestInterceptorsFactory = app.loader.LoaderProvider
