/*
 * Non-instantiable holder of a single option name string.
 */
package schema;

public final class SchemaOptions {
    private SchemaOptions() {
    }

    public static final String[] options = new String[] {"USE_NO_ARG_CONSTRUCTOR"};
}
