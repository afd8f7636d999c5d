// Stands in for the data binding runtime (androidx.databinding:databinding-runtime), which no
// registry here serves.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Knows the binding layouts of one module: which binding class to build for a layout id, the
 * layout id of a root tag ("layout/name_0") and the names of the bindable ids.
 */
public abstract class DataBinderMapper {
    /** Builds the binding of a layout inflated to one root view, or null if the layout is unknown here. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** Same for a layout whose root is a merge, inflated to several views. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
            View[] view, int layoutId);

    /** R.layout id for a root tag, 0 if unknown. */
    public abstract int getLayoutId(String tag);

    /** Name of a bindable id, null if unknown. */
    public abstract String convertBrIdToString(int id);

    /** The mappers of the libraries this module's layouts were built with. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
