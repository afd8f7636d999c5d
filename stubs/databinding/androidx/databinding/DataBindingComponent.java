// Stands in for the data binding runtime (androidx.databinding:databinding-runtime), which no
// registry here serves.
package androidx.databinding;

/**
 * Carries the instance binding adapters of an app. Every adapter this project binds with is a
 * static method, so the component has no members.
 */
public interface DataBindingComponent {
}
