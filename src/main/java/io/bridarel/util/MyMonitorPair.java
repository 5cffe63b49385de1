/*
 * Two long timestamps, a start and an end, with plain accessors.
 */
package io.bridarel.util;

public class MyMonitorPair {
    private long startTime;
    private long endTime;

    public long getStartTime() { return startTime; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public long getEndTime() { return endTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }
}
