package com.vallanor.jrel.util;

/**
 * A simple type casting dispatcher.
 */
public class Matcher<T, R> {
    /**
     * A callback for a matched dispatch. The matched dispatch takes a given instance of classes T and returns an instance of
     * classes R.
     */
    public static interface Callback<U, R> {
        R invoke(U input);
    }

    public T t;
    public R r;

    public static <T, R> Matcher<T, R> match(T t) {
        return new Matcher<T, R>(t);
    }

    public Matcher(T t) {
        this.t = t;
    }

    /**
     * Adds a possible dispatch, with a given instance of class U, invoking the given callback, against the containing instance of classes T.
     * A case matches an instance of its class, or, when T is itself a class, that class; the first case that matches wins.
     */
    @SuppressWarnings("unchecked")
    public <U extends T> Matcher<T, R> add(Class<U> aCase, Callback<U, R> f) {
        if (r == null && (aCase.isInstance(t) || aCase.equals(t))) {
            r = f.invoke((U) t);
        }

        return this;
    }

    /**
     * Returns null if no case matched.
     */
    public R done() {
        return r;
    }


}
