package com.yy.mobile.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

/**
 * A ParameterizedType that equals any other of the same raw type, owner and arguments, whatever
 * its implementation, so it can serve as a map key.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type rawType;
    private final Type ownerType;
    private final Type[] arguments;

    public ParameterizedTypeImpl(ParameterizedType type) {
        this.rawType = type.getRawType();
        this.ownerType = type.getOwnerType();
        this.arguments = type.getActualTypeArguments().clone();
    }

    @Override
    public Type[] getActualTypeArguments() {
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return rawType.equals(other.getRawType()) && Objects.equals(ownerType, other.getOwnerType())
                && Arrays.equals(arguments, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arguments) ^ Objects.hashCode(ownerType) ^ rawType.hashCode();
    }

    @Override
    public String toString() {
        return rawType.getTypeName() + "<" + Arrays.toString(arguments) + ">";
    }
}
