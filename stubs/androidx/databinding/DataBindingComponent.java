// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): the component hook.
package androidx.databinding;

public interface DataBindingComponent {
}
