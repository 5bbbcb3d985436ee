/*
 * Declares seven plain constants, whose declaration order fixes their ordinal values.
 */
package kr.co.velvenix.ekispert.api.type;

public enum Changes {

    /**
     * changes 端子.
     */
    stairs,
    escalator,
    elevator,
    ticketGate,
    slope,
    platform,
    passage,

}
