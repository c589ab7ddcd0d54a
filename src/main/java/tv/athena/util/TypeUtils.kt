package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reads the classes and type arguments of reflected parameter types.
 */
object TypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type $type")
    }

    /** The type argument at index, with a wildcard's upper bound in its place. */
    @JvmStatic
    fun getParameterType(index: Int, type: ParameterizedType): Type {
        val arg = type.actualTypeArguments[index]
        return if (arg is WildcardType) arg.upperBounds[0] else arg
    }

    /** How type, whose class is rawType, extends or implements toResolve. */
    @JvmStatic
    fun getSupertype(type: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) return type
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, itf ->
                if (itf == toResolve) return rawType.genericInterfaces[i]
                if (toResolve.isAssignableFrom(itf)) return getSupertype(rawType.genericInterfaces[i], itf, toResolve)
            }
        }
        val superclass = rawType.superclass
        if (superclass != null && toResolve.isAssignableFrom(superclass)) {
            return getSupertype(rawType.genericSuperclass, superclass, toResolve)
        }
        return toResolve
    }
}
