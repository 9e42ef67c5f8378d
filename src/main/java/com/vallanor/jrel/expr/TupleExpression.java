/*
 * Marker type with no members; AbstractExpression.in and notIn accept it, and SubQuery implements
 * it.
 */
package com.vallanor.jrel.expr;

@SuppressWarnings("UnusedDeclaration")
public interface TupleExpression extends Expression
{
}
