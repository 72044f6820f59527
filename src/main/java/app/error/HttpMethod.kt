package app.error

/** The HTTP methods the compliance networking service sends. */
enum class HttpMethod { GET, POST }
