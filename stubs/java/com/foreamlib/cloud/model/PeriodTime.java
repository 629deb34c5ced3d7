// Replacement of the maker's library class com.foreamlib.cloud.model.PeriodTime: a clip's start and end within a video, in milliseconds.
package com.foreamlib.cloud.model;

public class PeriodTime {
	public long start;
	public long end;

	public PeriodTime(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
