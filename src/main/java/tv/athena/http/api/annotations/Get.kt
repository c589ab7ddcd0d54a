package tv.athena.http.api.annotations

/** An API method sent as Get to the base url named by baseUrlMapping plus url. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Get(val baseUrlMapping: String = "", val url: String = "")
