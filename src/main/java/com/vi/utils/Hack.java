/*
 * Wraps Java reflection so that fields and methods of a class, looked up by name, can be reached
 * even when not public. forName yields a ClassHack, whose getField and getMethod build a FieldHack
 * or MethodHack by looking up a declared member and making it accessible. Every failure goes
 * through handleFailure. With no failureHandler set, or when the handler returns false, the
 * HackException is thrown; otherwise the lookup carries on and may leave the member null.
 */
package com.vi.utils;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Hack {

    /**
     * Extends Throwable rather than Exception, so callers must declare or catch it explicitly. The
     * setters attach the class and member name that failed.
     */
    public static class HackException extends Throwable {
        private static final long serialVersionUID = 1L;
        private Class<?> mHackedClass;
        private String   mHackedFieldName;
        private String   mHackedMethodName;

        public HackException(final String e) {
            super(e);
        }

        @Override
        public String toString() {
            // When wrapping another exception, shows the cause instead of repeating its message.
            if (getCause() != null) {
                return getClass().getName() + ": " + getCause();
            }

            return super.toString();
        }

        public HackException(final Exception exception) {
            super(exception);
        }

        public Class<?> getHackedClass() {
            return mHackedClass;
        }

        public String getHackedFieldName() {
            return mHackedFieldName;
        }

        public String getHackedMethodName() {
            return mHackedMethodName;
        }

        public void setHackedClass(final Class<?> hackedClass) {
            mHackedClass = hackedClass;
        }

        public void setHackedFieldName(final String hackedFieldName) {
            mHackedFieldName = hackedFieldName;
        }

        public void setHackedMethodName(final String hackedMethodName) {
            mHackedMethodName = hackedMethodName;
        }
    }

    public interface HackFailureHandler {
        boolean onHackFailure(HackException e);
    }

    public static class MethodHack {
        protected final Method method;

        MethodHack(final Class<?> clazz, final String methodName, final Class<?>[] parameterTypes, final int modifiers) throws HackException {
            Method method = null;

            // A null class, as forName gives after a handled failure, yields a null method without
            // any lookup.
            if (clazz == null) {
                this.method = null;
                return;
            }

            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);

                // modifiers is a required bit mask. Asking for static (8) on a public static
                // method (9) gives 9 & 8 = 8, a match; zero skips the check.
                final int match = modifiers > 0 ? method.getModifiers() & modifiers : 0;
                if (modifiers > 0 && match != modifiers) {
                    handleFailure(new HackException(method + " does not match modifiers: " + modifiers));
                }

                method.setAccessible(true);

            } catch (final Exception e) {
                final HackException he = new HackException(e);
                he.setHackedClass(clazz);
                he.setHackedMethodName(methodName);
                handleFailure(he);
            } finally {
                this.method = method;
            }
        }

    }

    public static class FieldHack<C, T> {
        private final Field field;

        /**
         * Follows the same null-class, modifier-mask and failure rules as MethodHack, for a
         * declared field.
         */
        FieldHack(final Class<C> clazz, final String fieldName, final int modifiers) throws HackException {
            Field field = null;

            if (clazz == null) {
                this.field = null;
                return;
            }

            try {
                field = clazz.getDeclaredField(fieldName);

                final int match = modifiers > 0 ? field.getModifiers() & modifiers : 0;
                if (modifiers > 0 && match != modifiers) {
                    handleFailure(new HackException(field + " does not match modifiers: " + modifiers));
                }

                field.setAccessible(true);

            } catch (final Exception e) {
                final HackException he = new HackException(e);
                he.setHackedClass(clazz);
                he.setHackedFieldName(fieldName);
                handleFailure(he);
            } finally {
                this.field = field;
            }
        }

        /**
         * Errors while setting are logged, not thrown, including the NullPointerException from a
         * null field after a handled failure.
         */
        public void set(final C object, final Object value) {
            try {
                field.set(object, value);
            } catch (final Throwable e) {
                MLog.warn("Hack", "", e);
            }
        }
    }

    public static class HackUtil {
    }

    public static class ClassHack<C> {
        protected Class<C> clazz;

        public ClassHack(final Class<C> clazz) {
            this.clazz = clazz;
        }

        /**
         * Passes zero modifiers, so no modifier check applies; the raw construction needs the
         * unchecked suppression.
         */
        @SuppressWarnings ("unchecked")
        public FieldHack<C, Object> getField(final String fieldName) throws HackException {
            return new FieldHack(clazz, fieldName, 0);
        }

        public MethodHack getMethod(final String methodName, final Class<?>... mClass) throws HackException {
            return new MethodHack(clazz, methodName, mClass, 0);
        }

    }

    @SuppressWarnings ("unchecked")
    public static <T> ClassHack<T> forName(final String className) throws HackException {
        try {
            return new ClassHack<>((Class<T>) Class.forName(className));
        } catch (final Exception e) {
            handleFailure(new HackException(e));
        }

        return new ClassHack<>(null);
    }

    private static HackFailureHandler failureHandler;

    /**
     * Throws unless a handler is set and returns true for this exception.
     */
    private static void handleFailure(final HackException he) throws HackException {
        if (failureHandler == null || !failureHandler.onHackFailure(he)) throw he;
    }

    private Hack() {
    }

}
