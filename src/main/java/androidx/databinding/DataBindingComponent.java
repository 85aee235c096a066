package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler generates from the app's instance
 * binding adapters. The app has none, so it declares no getters.
 */
public interface DataBindingComponent {
}
