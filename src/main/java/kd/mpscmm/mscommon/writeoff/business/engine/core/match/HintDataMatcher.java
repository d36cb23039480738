/*
 * Cache of the match data that goes with hint data of one write-off type; this slice puts nothing in it.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.match;

public class HintDataMatcher {
}
