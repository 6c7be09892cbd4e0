package view;

import java.lang.reflect.Field;

/**
 * Stand-in for the support library's cache of a reflected View field;
 * unset until a lookup fills it.
 */
public final class ViewReflection {
    public static Field field;

    private ViewReflection() {
    }
}
