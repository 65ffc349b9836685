package com.evletra.bandwidth;

import java.util.ArrayList;

/**
 * One router family's bandwidth rules (QoS) through the router commands of its template.
 */
public interface BandwidthController {

    /** Clears the router's rules; false when the rule table cannot be read. */
    boolean isRunning();

    /** Adds one rule; false when the router does not take it. */
    boolean tryApply(BandwidthRule rule);

    /** The router's rules as BandwidthRule. */
    ArrayList getTasks();

    /** "1" when the router's bandwidth control is on. */
    String getName();

    /** Turns the router's bandwidth control off. */
    void release();
}
