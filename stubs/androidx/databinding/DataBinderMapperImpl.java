// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): the
// app-level mapper that the build generates, which merges the mapper of the app module (found by name,
// since that module sits above the runtime) and all it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    static final String APP_MAPPER = "com.ixvera.ailove.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The app module is not in this build: only the library mappers answer.
        }
    }
}
