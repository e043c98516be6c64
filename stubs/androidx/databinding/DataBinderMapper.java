/*
 * Stand-in for androidx.databinding.DataBinderMapper of the data-binding runtime
 * (androidx.databinding:databinding-runtime is not served on Maven Central). A mapper turns an
 * inflated layout into its binding class; the app's com.caltebex.android.DataBinderMapperImpl and
 * the signature-pad library's mapper extend it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Layout id for a "layout/name_0" tag's name; 0 when this mapper does not know it. */
    public int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }

    /** Mappers of the libraries this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
