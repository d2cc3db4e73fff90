package androidx.databinding;

/**
 * The interface the data-binding compiler writes for an app, listing the binding adapters that
 * need an instance. This app's adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
