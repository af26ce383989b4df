package com.zendavo.basemodule.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassUtils {

    /**
     * The class given as the first type argument of genericBase, where impl (or one of its
     * superclasses) extends or implements it, e.g. X for {@code new Listener<X>() {}}. Null when it
     * is not a concrete class, as for a raw subclass.
     */
    public static Class<?> getTClass(Class<?> impl, Class<?> genericBase) {
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        for (Class<?> c = impl; c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<Type>();
            supers.add(c.getGenericSuperclass());
            supers.addAll(Arrays.asList(c.getGenericInterfaces()));
            for (Type t : supers) {
                if (!(t instanceof ParameterizedType)) {
                    continue;
                }
                ParameterizedType p = (ParameterizedType) t;
                Class<?> raw = (Class<?>) p.getRawType();
                Type[] args = p.getActualTypeArguments();
                if (raw == genericBase) {
                    Type arg = args[0] instanceof TypeVariable ? bound.get(args[0]) : args[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    return arg instanceof Class ? (Class<?>) arg : null;
                }
                // A subclass may fix the base's type argument one level up, as in Sub<T> extends Base<T>.
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bound.put(vars[i], args[i] instanceof TypeVariable ? bound.get(args[i]) : args[i]);
                }
            }
        }
        return null;
    }
}
