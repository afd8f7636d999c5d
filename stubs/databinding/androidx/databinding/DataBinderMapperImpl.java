// Stands in for the data binding runtime (androidx.databinding:databinding-runtime), which no
// registry here serves.
package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil asks. It hands on to this library's own mapper,
 * com.dralalix.sureifylib.DataBinderMapperImpl, which it loads by name (and, through that
 * mapper's dependencies, to the adapters library's mapper).
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dralalix.sureifylib.DataBinderMapperImpl");
    }
}
