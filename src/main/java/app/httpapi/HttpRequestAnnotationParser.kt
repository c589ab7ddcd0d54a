/*
 * Turns annotations from an HTTP API declaration into calls on a RequestBuilder2. applyRequestLine
 * reads a Get, Post, PUT or DELETE annotation to set the method and a URL joined from a mapped
 * base URL and a path. applyParameterAnnotations then applies each annotation of one argument to
 * the same builder, routing headers, query and form parameters, multipart parts and the body. Map
 * and list arguments have their generic types checked by reflection before the cast, and
 * declared-type mismatches raise IllegalArgumentException.
 */
package app.httpapi

import android.util.Log
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.RequestBuilder2
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.TypeUtils

object HttpRequestAnnotationParser {
    private val httpScheme = "http:"
    private val httpsScheme = "https:"

    private fun convertScheme(url: String, convertToHttps: Boolean): String {
        return if (url.startsWith(httpsScheme)) {
            url
        } else if (convertToHttps) {
            url.replaceFirst(regex = httpScheme.toRegex(), replacement = httpsScheme)
        } else {
            url
        }
    }

    private fun <T> applyParameterAnnotation(
        request: RequestBuilder2<T>,
        annotation: Annotation,
        type: Type,
        value: Any?
    ) {
        val rawType = TypeUtils.getRawType(type)
        // Only one branch runs per annotation, tested in this order; an unrecognised annotation is
        // only logged.
        if (annotation is Url) { // 替换url
            if (rawType == String::class.java) {
                request.setOverrideUrl(value.toString())
            } else {
                throw parameterException("@Url  must be of type String: $rawType")
            }
        } else if (annotation is Header) { // header
            if (rawType == String::class.java) {
                request.addHeader(key = annotation.key, value = value as String)
            } else {
                throw parameterException("@Header  must be of type String: $rawType")
            }
        } else if (annotation is HeaderMap) { // headers
            // The declared type is validated before the unchecked cast, so only a Map<String,
            // String> parameter reaches addHeaders.
            checkMapType(rawType, type)
            val headers = value as Map<String, String>
            request.addHeaders(headers)
        } else if (annotation is PostParam) { // post param
            // Kotlin's toString on a null value yields the text "null", and that text is what gets
            // added.
            request.addHttpParam(key = annotation.key, value = value.toString())
        } else if (annotation is PostParamMap) { // post params
            checkMapType(rawType, type)
            val params = value as Map<String, String>
            request.addHttpParams(params)
        } else if (annotation is GetParam) { // get param
            request.addQueryParam(key = annotation.key, value = value.toString())
        } else if (annotation is GetParamMap) { // get params
            checkMapType(rawType, type)
            val params = value as Map<String, String>
            request.addQueryParams(params)
        } else if (annotation is Part) { // multipart
            // The multipart type is set before the value check, so it stays on the builder even
            // when this branch throws.
            request.setMultiPartType(multiPartType = annotation.multipartType)
            if (value is IMultipartBody) {
                request.addMultipartBody(value)
            } else {
                throw parameterException("@Part  must be of type MultipartBody: $rawType")
            }

        } else if (annotation is PartList) { // multipart列表
            request.setMultiPartType(multiPartType = annotation.multipartType)
            if (List::class.java.isAssignableFrom(rawType)) {
                // Resolves the declared type as List<E> so that E can be read; a raw List has no
                // type argument and is rejected.
                val resolve = TypeUtils.getSupertype(type, rawType!!, List::class.java)
                if (resolve is ParameterizedType) {
                    val multipartBodyClass = IMultipartBody::class.java
                    val parameterType = TypeUtils.getParameterType(0, resolve)
                    val aClass = TypeUtils.getRawType(parameterType)
                    // Any IMultipartBody subtype passes as the element type, so
                    // List<IMultipartBody> is accepted while List<String> throws.
                    if (multipartBodyClass.isAssignableFrom(aClass)) {
                        request.addMultipartBodies(multipartBodies = value as List<IMultipartBody>)
                    } else {
                        throw parameterException("PartList   must be of type IMultipageBody -> Type $parameterType")
                    }
                } else {
                    throw parameterException("List must include generic types (e.g., List<IMultipartBody>)")
                }
            } else {
                throw parameterException("List parameter type must be List")
            }

        } else if (annotation is Field) { // field
            // Same builder call as PostParam, so Field and PostParam produce identical form
            // parameters.
            request.addHttpParam(
                key = annotation.key,
                value = value.toString()
            )
        } else if (annotation is FieldMap) {
            checkMapType(rawType, type)
            val body = value as Map<String, String>
            request.addHttpParams(body)
        } else if (annotation is Query) { // query
            request.addQueryParam(key = annotation.key, value = value.toString())
        } else if (annotation is QueryMap) { // queries
            checkMapType(rawType, type)
            val queries = value as Map<String, String>
            request.addQueryParams(queries)
        } else if (annotation is Body) { // request body
            // A null body is skipped and the builder's body is left unchanged.
            if (value != null) {
                request.setBody(body = value)
            }

        } else {
            Log.e("HttpService:", "else ----------------------->annotation:${annotation.javaClass.name}")
        }
    }

    /**
     * Only Map types whose key and value type arguments are exactly String pass; Map<String, Int>
     * or a raw Map throws. getSupertype resolves a declared Map subtype to its Map view before the
     * check.
     */
    private fun checkMapType(rawType: Class<*>?, type: Type) {
        if (Map::class.java.isAssignableFrom(rawType)) {
            val resolve = TypeUtils.getSupertype(type, rawType!!, Map::class.java)
            if (resolve !is ParameterizedType) {
                throw parameterException("Map must include generic types (e.g., Map<String, String>)")
            } else {
                val keyType = TypeUtils.getParameterType(0, resolve)
                val valueType = TypeUtils.getParameterType(1, resolve)
                if (String::class.java != keyType || String::class.java != valueType) {
                    throw parameterException("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
                }
            }
        } else {
            throw parameterException("Map parameter type must be Map")
        }
    }


    fun <T> applyRequestLine(
        request: RequestBuilder2<T>,
        annotation: Annotation,
        baseUrls: Map<String, String>?,
        convertToHttps: Boolean
    ) {
        // An annotation that is none of the four request-line kinds keeps these defaults: a GET
        // with an empty mapping key and path.
        var baseURL = ""
        var url = ""
        var method = "GET"
        if (annotation is Get) {
            baseURL = annotation.baseUrlMapping
            url = annotation.url
        } else if (annotation is Post) {
            baseURL = annotation.baseUrlMapping
            url = annotation.url
            method = "POST"
        } else if (annotation is PUT) {
            baseURL = annotation.baseUrlMapping
            url = annotation.url
            method = "PUT"
        } else if (annotation is DELETE) {
            baseURL = annotation.baseUrlMapping
            url = annotation.url
            method = "DELETE"
        }
        val baseUrl = baseUrls?.get(key = baseURL) ?: ""
        val realUrl = convertScheme(baseUrl, convertToHttps) + url
        request.setMethod(method = method).setUrl(realUrl)
    }

    fun <T> applyParameterAnnotations(
        request: RequestBuilder2<T>,
        annotations: Array<Annotation>,
        type: Type,
        value: Any?
    ) {
        // Annotations are applied in array order with the same type and value, so one argument can
        // feed several builder calls.
        annotations.forEach {
            applyParameterAnnotation(request = request, annotation = it, type = type, value = value)
        }
    }

    private fun newIllegalArgumentException(format: String, vararg args: Any?): RuntimeException {
        return formatException(null, format, *args)
    }

    private fun formatException(cause: Throwable?, format: String, vararg args: Any?): RuntimeException {
        return IllegalArgumentException(String.format(format, *args), cause)
    }

    /**
     * Appends " (parameter #)" to the message, which then goes through String.format and becomes
     * an IllegalArgumentException with no cause.
     */
    private fun parameterException(format: String, vararg args: Any?): RuntimeException {
        return newIllegalArgumentException("$format (parameter #)", *args)
    }
}
