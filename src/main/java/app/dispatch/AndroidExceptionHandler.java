/*
 * Forwards each exception passed to d to the platform's uncaught-exception pre-handler, but only
 * on API levels 26 and 27; on any other level d does nothing. The getter for that pre-handler is
 * looked up once on Thread by reflection and cached in _preHandler. A returned value that is not
 * an UncaughtExceptionHandler, or a null one, is ignored.
 */
package app.dispatch;

import android.os.Build;

import d6.g0_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AndroidExceptionHandler extends l5.a_2 implements g0_2 {
    /**
     * Holds this until the first lookup, then the found Method or null; this works as a "not
     * looked up yet" marker because this can never be a Method. volatile makes a lookup done on
     * one thread visible to the others.
     */
    @Nullable
    private volatile Object _preHandler;

    public AndroidExceptionHandler() {
        super(g0_2.a_2.a);
        this._preHandler = this;
    }

    @Override
    public void d(@NotNull l5.f_2 context, @NotNull Throwable exception) throws IllegalAccessException, InvocationTargetException {
        int i = Build.VERSION.SDK_INT;
        // For example, SDK_INT 28 fails the upper bound, so the whole body, including the lookup,
        // is skipped.
        if (26 <= i && i < 28) {
            Object object = this._preHandler;
            Method method;
            boolean usable;
            if (object != this) {
                method = (Method) object;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // The method is kept only when it is public and static, because it is invoked
                    // below with a null receiver.
                    if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                        usable = true;
                    } else {
                        usable = false;
                    }
                    if (!usable) {
                        method = null;
                    }
                } catch (Throwable e) {
                    // A failed lookup caches null too, so later calls skip both the lookup and the
                    // invoke.
                    method = null;
                }
                this._preHandler = method;
            }

            Object result;
            if (method != null) {
                result = method.invoke(null);
            } else {
                result = null;
            }

            Thread.UncaughtExceptionHandler handler = null;
            if (result instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) result;
            }

            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
