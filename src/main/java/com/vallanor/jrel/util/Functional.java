package com.vallanor.jrel.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.NoSuchElementException;

public class Functional {
    /**
     * Check if the predicate is matched by something in the list
     * @param it the list
     * @param predicate the predicate to apply
     * @return whether or not the predicate matches at least one element from the list
     */
    public static <T> boolean exists(Iterable<T> it, Predicate<T> predicate) {
        // Iterables.find throws NoSuchElementException when nothing matches, which becomes false;
        // an empty iterable also yields false.
        try {
            Iterables.find(it, predicate);
            return true;
        } catch (NoSuchElementException e) {
        }
        return false;
    }
}
