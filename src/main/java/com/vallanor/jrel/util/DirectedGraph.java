package com.vallanor.jrel.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph whose vertices can be listed in topological order: every vertex before those
 * its edges lead to, and otherwise in the order the vertices were first added.
 */
public class DirectedGraph<T> {
    private final Map<T, List<T>> edges = new LinkedHashMap<T, List<T>>();

    public void add(T from, T to) {
        targets(from).add(to);
        // Registers the target as well, so a vertex with no outgoing edges still appears in
        // topSort.
        targets(to);
    }

    private List<T> targets(T vertex) {
        if (!edges.containsKey(vertex)) edges.put(vertex, new ArrayList<T>());
        return edges.get(vertex);
    }

    public List<T> topSort() {
        Map<T, Integer> incoming = new LinkedHashMap<T, Integer>();
        // Counts incoming edges; a duplicate edge counts twice and needs both passes before its
        // target is released.
        for (T vertex : edges.keySet()) incoming.put(vertex, 0);
        for (List<T> targets : edges.values())
            for (T target : targets) incoming.put(target, incoming.get(target) + 1);

        List<T> sorted = new ArrayList<T>();
        for (T vertex : edges.keySet())
            if (incoming.get(vertex) == 0) sorted.add(vertex);
        // each vertex follows once the last edge leading to it has been passed
        for (int i = 0; i < sorted.size(); i++)
            for (T target : edges.get(sorted.get(i)))
                if (incoming.put(target, incoming.get(target) - 1) == 1) sorted.add(target);
        // A vertex on a cycle, or reachable only through one, never reaches zero and is left out.
        // With add(a, b) and add(c, b) the result is a, c, b.
        return sorted;
    }
}
