/*
 * Stand-in for the part of android.arch.lifecycle (ViewModel and LiveData 1.1.1) that the support
 * library 28.0.0 uses and that no registry here serves.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
