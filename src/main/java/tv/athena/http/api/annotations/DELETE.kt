package tv.athena.http.api.annotations

/** An API method sent as DELETE to the base url named by baseUrlMapping plus url. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DELETE(val baseUrlMapping: String = "", val url: String = "")
