/*
 * Tracks a minimum and maximum, widened by single values, array slices, number lists or other
 * ranges. The first value added after construction or clear seeds both ends.
 */
package noise.math;

import java.util.List;

public class Limits {

    double min, max;
    /**
     * While false, the next add overwrites min and max instead of widening them.
     */
    boolean set = false;

    public Limits() {
    }

    /**
     * Does not mark the range as set, so new Limits(0, 10).add(5) gives min = max = 5.
     */
    public Limits(double min, double max) {
	this.min = min;
	this.max = max;
    }

    public Limits(double[] values) {
	add(values, 0, values.length);
    }

    public void clear() {
	// Keeps the old numbers; only the next add replaces them.
	set = false;
    }

    public void add(double value) {
	if (!set) {
	    min = value;
	    max = value;
	    set = true;
	} else {
	    if (value < min) {
		min = value;
	    }
	    if (value > max) {
		max = value;
	    }
	}
    }
    public void add(Limits limits){
	// Widens by the other range's two ends, so [1,3] plus [0,2] gives [0,3].
	add(limits.min);
	add(limits.max);
    }
    public void add(double[] values, int start, int length) {

	// An empty slice leaves the range untouched, even when it is not yet set.
	if (length < 1) {
	    return;
	}

	if (!set) {
	    min = values[start];
	    max = values[start];
	    set = true;
	}
	for (int i = start; i < start + length; i++) {
	    double value = values[i];
	    if (value < min) {
		min = value;
	    }
	    if (value > max) {
		max = value;
	    }
	}
    }

    public void add(List<? extends Number> vals) {
	if (vals == null || vals.size() < 1) {
	    return;
	}

	// Seeding from the first element keeps it from being compared against stale or zero bounds.
	if (!set) {
	    min = vals.get(0).doubleValue();
	    max = vals.get(0).doubleValue();
	    set = true;
	}

	for (Number number : vals) {
	    double value = number.doubleValue();
	    if (value < min) {
		min = value;
	    }
	    if (value > max) {
		max = value;
	    }
	}
    }

    public void set(double min, double max) {
	this.min = min;
	this.max = max;
	set = true;
    }

    public double getMax() {
	return max;
    }

    public void setMax(double max) {
	this.max = max;
	set = true;
    }

    public double getMin() {
	return min;
    }

    public void setMin(double min) {
	this.min = min;
	set = true;
    }
}
