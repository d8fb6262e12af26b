/*
 * Holds a start time, an end time and a count, all zero until set.
 */
package PriroRio;

class TimeRange {
  long startTime = 0;
  long endTime = 0;
  int count;
}
