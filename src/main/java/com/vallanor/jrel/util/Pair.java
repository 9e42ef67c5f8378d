package com.vallanor.jrel.util;

/**
 * Two values held together, such as a CASE branch's condition and result.
 */
public class Pair<L, R> {
    /**
     * Public and mutable, with no equals or hashCode, so two pairs compare by identity.
     */
    public L left;
    public R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }
}
