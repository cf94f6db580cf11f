package androidx.databinding;

/** The app's binding component: all of this module's binding adapters are static, so it is empty. */
public interface DataBindingComponent {
}
