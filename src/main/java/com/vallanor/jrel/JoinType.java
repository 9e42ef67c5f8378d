/*
 * The kinds of join a JoinClause can carry.
 */
package com.vallanor.jrel;

public enum JoinType {
    InnerJoin,
    LeftOuterJoin,
    RightOuterJoin,
    FullOuterJoin
}
