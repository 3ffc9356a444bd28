package androidx.databinding;

/**
 * The binding adapter component interface that the data binding compiler generates for each app
 * (databinding-runtime refers to it but does not ship it). The app declares no binding adapters,
 * so it is empty.
 */
public interface DataBindingComponent {
}
