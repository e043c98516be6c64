/*
 * Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding build step
 * generates for an app (the runtime and its build step are not available here): it merges the
 * app's own mapper, com.caltebex.android.DataBinderMapperImpl, and the mappers it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.caltebex.android.DataBinderMapperImpl());
    }
}
