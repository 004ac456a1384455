// Stand-in for mosby's mvp-nullobject-presenter of the 3.1 API (only 3.0.x, with the older API, is
// served): a presenter whose getView() is never null. While no view is attached it returns a view
// that does nothing (a dynamic proxy of the view interface, found from the type argument V of the
// presenter's class, as mosby 3.0 did), whose methods return null, false or 0.
package com.hannesdorfmann.mosby3.mvp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MvpNullObjectBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final V nullView;
    private WeakReference<V> view;

    public MvpNullObjectBasePresenter() {
        nullView = createNullView();
    }

    @Override
    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public V getView() {
        V attached = view == null ? null : view.get();
        return attached != null ? attached : nullView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        detachView();
    }

    /** @deprecated the mosby 3.0 form: detaches, and destroys unless the instance is retained. */
    @Deprecated
    @Override
    public void detachView(boolean retainInstance) {
        detachView();
        if (!retainInstance) destroy();
    }

    @SuppressWarnings("unchecked")
    private V createNullView() {
        List<Class<?>> interfaces = new ArrayList<>();
        collectInterfaces(resolveViewType(), interfaces);
        if (interfaces.isEmpty()) interfaces.add(MvpView.class);
        return (V) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return "NullView" + interfaces;
                        }
                    }
                    Class<?> type = method.getReturnType();
                    if (!type.isPrimitive() || type == void.class) return null;
                    if (type == boolean.class) return false;
                    if (type == char.class) return '\0';
                    return Array.get(Array.newInstance(type, 1), 0);
                });
    }

    /** The type given for V, following type variables down from the presenter's own class. */
    private Type resolveViewType() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> type = getClass();
        while (type != MvpNullObjectBasePresenter.class) {
            Type superType = type.getGenericSuperclass();
            Class<?> superClass = type.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] parameters = superClass.getTypeParameters();
                for (int i = 0; i < parameters.length; i++) {
                    Type argument = arguments[i];
                    while (argument instanceof TypeVariable && bindings.containsKey(argument)) argument = bindings.get(argument);
                    bindings.put(parameters[i], argument);
                }
            }
            type = superClass;
        }
        return bindings.get(MvpNullObjectBasePresenter.class.getTypeParameters()[0]);
    }

    /** The view interfaces a type stands for: itself, its raw type, or a type variable's bounds. */
    private static void collectInterfaces(Type type, List<Class<?>> out) {
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isInterface()) {
                if (!out.contains(c)) out.add(c);
            } else {
                for (Class<?> i : c.getInterfaces()) collectInterfaces(i, out);
            }
        } else if (type instanceof ParameterizedType) {
            collectInterfaces(((ParameterizedType) type).getRawType(), out);
        } else if (type instanceof TypeVariable) {
            for (Type bound : ((TypeVariable<?>) type).getBounds()) collectInterfaces(bound, out);
        }
    }
}
