package networking

/** JsonSerializer.toJson3(clazz, value), the form the notification presenter and permissions binding call. */
fun <T> JsonSerializer.toJson3(clazz: Class<T>, value: T): String = toJson(clazz, value)
