package d.a;

import androidx.activity.OnBackPressedDispatcher;

import d.m.j;

/**
 * Implementers expose their OnBackPressedDispatcher through b().
 */
public interface c_2 extends j {
    OnBackPressedDispatcher b();
}
