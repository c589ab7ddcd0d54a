package tv.athena.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Checks of API interfaces for the HTTP service.
 */
object ClazzTypeUtils {

    /** The result type of a method returning IRequest<X>, Deferred<X> and the like: X. */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        if (returnType !is ParameterizedType) {
            throw IllegalArgumentException("Return type must be parameterized as Call<Foo>: $returnType")
        }
        return TypeUtils.getParameterType(0, returnType)
    }

    @JvmStatic
    fun <T> validateServiceInterface(service: Class<T>) {
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
    }
}
