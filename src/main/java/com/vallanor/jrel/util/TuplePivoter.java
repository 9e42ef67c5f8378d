/*
 * Turns flat key-value tuples into a tree of deduplicated objects. pivot reads each tuple's pivot
 * attribute, builds one Result per distinct value with the constructor, and hands it to the
 * associator with its parent. It then passes the same tuple, with that result as the parent, to
 * every child pivoter. Call on and constructWith before pivot; the dictionary persists across
 * calls.
 */
package com.vallanor.jrel.util;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuplePivoter<Key, Value, Result, Parent> {
    public static class Unit {}
    public static interface Associator<T, P> {
        public void associate(P parent, T child);
    }

    public static interface Constructor<F, T> {
        public T construct(F source);
    }

    public static class NoPivotAttributeDeclaredException extends RuntimeException {
        public NoPivotAttributeDeclaredException(String s) {
            super(s);
        }
    }
    public static class NoExtractAssociateBehaviourDeclaredException extends RuntimeException {
        public NoExtractAssociateBehaviourDeclaredException(String s) {

            super(s);
        }
    }
    public static class NoKeyPresentInTupleException extends RuntimeException {
        public NoKeyPresentInTupleException(String s) {
            super(s);
        }
    }

    private Constructor<Map<Key,Value>, Result> extractFunction;
    private Associator<Result, Parent> associationFunction;
    private Key pivotAttr;

    /**
     * withChildren concatenates onto this, so repeated calls add children rather than replace
     * them.
     */
    private Iterable<TuplePivoter<Key, Value, ?, Result>> continuePivots = new ArrayList<TuplePivoter<Key, Value, ?, Result>>();

    /**
     * Keyed by pivot value; never cleared, so a second top-level pivot returns results from
     * earlier calls as well.
     */
    private Map<Value, Result> dictionary = new HashMap<Value, Result>();

    public TuplePivoter<Key, Value, Result, Parent> on(Key pivotAttr) {
        this.pivotAttr = pivotAttr;
        return this;
    }

    public TuplePivoter<Key, Value, Result, Parent> constructWith(Constructor<Map<Key, Value>, Result> extractFunction) {
        this.extractFunction = extractFunction;
        return this;
    }

    public TuplePivoter<Key, Value, Result, Parent> associateWith(Associator<Result, Parent> assocFunction) {
        this.associationFunction = assocFunction;
        return this;
    }

    public TuplePivoter<Key, Value, Result, Parent> withChildren(TuplePivoter<Key, Value, ?, Result>... continuePivots) {
        this.continuePivots = Iterables.concat(this.continuePivots, Lists.newArrayList(continuePivots));
        return this;
    }

    public Map<Value, Result> pivot(Iterable<Map<Key, Value>> relation) {
        if (extractFunction == null) throw new NoExtractAssociateBehaviourDeclaredException("no extract/associate behaviour function declared using 'with' method");
        if (pivotAttr == null) throw new NoPivotAttributeDeclaredException("no pivot attribute declared using 'on' method");

        for(Map<Key, Value> keyValueMap : relation){
            // Top-level results get a null parent, so a configured associator must accept null.
            this.pivot(null, keyValueMap);
        }

        return this.dictionary;
    }

    protected Map<Value, Result> pivot(Parent parent, Map<Key, Value> tuple) {
        final Value attr = tuple.get(pivotAttr);
        // An absent key and a key mapped to null are rejected alike.
        if (attr == null) throw new NoKeyPresentInTupleException("pivot key attribute ('"+pivotAttr+"') missing for tuple");

        Result result;
        // With pivot "id" and tuples {id=1,n=a} and {id=1,n=b}, construct runs only for the first
        // tuple, and the second reuses its result.
        if (dictionary.containsKey(attr)) {
            result = dictionary.get(attr);
        } else {
            result = extractFunction.construct(tuple);
            dictionary.put(attr, result);
        }

        // Runs for every tuple, not only new results, so in the example above the parent is
        // associated with the same child twice.
        if (associationFunction != null) associationFunction.associate(parent, result);

        // Each child pivoter sees the whole tuple and keeps its own dictionary, which deduplicates
        // children across all parents.
        for(TuplePivoter<Key, Value, ?, Result> continuePivot : continuePivots) {
            continuePivot.pivot(result, tuple);
        }

        return dictionary;
    }

    public Map<Value, Result> getDictionary() {
        return dictionary;
    }
}
