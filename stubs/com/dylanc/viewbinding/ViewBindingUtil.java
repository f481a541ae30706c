/* Stand-in for ViewBindingKTX by DylanCaiCoding (com.dylanc.viewbinding, not served by any registry here):
 * inflates the ViewBinding named as a type argument of the owner's generic superclass, by calling its
 * static inflate(LayoutInflater, ViewGroup, boolean). */
package com.dylanc.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ViewBindingUtil {

    private ViewBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB inflateWithGeneric(Object genericOwner, LayoutInflater layoutInflater,
                                                                 ViewGroup parent, boolean attachToParent) {
        Class<?> clazz = genericOwner.getClass();
        while (clazz != null) {
            Type genericSuperclass = clazz.getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                for (Type type : ((ParameterizedType) genericSuperclass).getActualTypeArguments()) {
                    if (!(type instanceof Class) || !ViewBinding.class.isAssignableFrom((Class<?>) type)) {
                        continue;
                    }
                    try {
                        Method inflate = ((Class<?>) type).getMethod("inflate", LayoutInflater.class, ViewGroup.class,
                                boolean.class);
                        return (VB) inflate.invoke(null, layoutInflater, parent, attachToParent);
                    } catch (NoSuchMethodException | IllegalAccessException ignored) {
                        // 这个类型参数不是可用的ViewBinding，继续找
                    } catch (InvocationTargetException e) {
                        Throwable cause = e;
                        while (cause instanceof InvocationTargetException) {
                            cause = cause.getCause();
                        }
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalArgumentException("ViewBinding inflate failed.", cause);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalArgumentException("There is no generic of ViewBinding.");
    }
}
