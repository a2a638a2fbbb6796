/*
 * Checks that Limits tracks a running minimum and maximum starting from its first added value, and
 * checks MathTools rounding to a power of ten and clamping.
 */
package noise.math;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MathTest {

	@Test
	public void limitsGrowFromTheirFirstValue() {
		// The constructor values 100 and 200 do not count as seen values: the first add sets both
		// the minimum and the maximum to 5.
		Limits l = new Limits(100, 200);
		l.add(5);
		assertEquals(5, l.getMin(), 0);
		assertEquals(5, l.getMax(), 0);
		// Offset 1 with length 2 takes only -1 and 7; the values 9 and 50 are ignored.
		l.add(new double[] { 9, -1, 7, 50 }, 1, 2);
		assertEquals(-1, l.getMin(), 0);
		assertEquals(7, l.getMax(), 0);
		l.add(Arrays.asList(3, 20L));
		assertEquals(20, l.getMax(), 0);
		// An empty range changes nothing, and after clear, adding another Limits takes over its
		// whole range of 2 to 4.
		l.add(new double[0], 0, 0);
		l.clear();
		l.add(new Limits(new double[] { 2, 4 }));
		assertEquals(2, l.getMin(), 0);
		assertEquals(4, l.getMax(), 0);
		Limits set = new Limits();
		set.set(0, 1);
		set.add(0.5);
		assertEquals(0, set.getMin(), 0);
		assertEquals(1, set.getMax(), 0);
		// After the maximum is forced below the minimum, adding -2 raises it back to -2.
		set.setMax(-3);
		set.add(-2);
		assertEquals(-2, set.getMax(), 0);
	}

	@Test
	public void roundsToPowersOfTen() {
		// The second argument is a power-of-ten exponent: -2 rounds to hundredths and 2 rounds to
		// hundreds. roundedString keeps trailing zeros, as in "1.20", and -0.26 rounds to "-0.3".
		assertEquals(1.23, MathTools.round(1.2345, -2), 0);
		assertEquals(1200, MathTools.round(1234, 2), 0);
		assertEquals("1.20", MathTools.roundedString(1.2, -2));
		assertEquals("-0.3", MathTools.roundedString(-0.26, -1));
		assertEquals("1200", MathTools.roundedString(1234, 2));
		// limit clamps its value into the range 1 to 12.
		assertEquals(1, MathTools.limit(-4, 1, 12));
		assertEquals(12, MathTools.limit(40, 1, 12));
		assertEquals(7, MathTools.limit(7, 1, 12));
	}
}
