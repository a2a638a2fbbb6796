/*
 * Checks that MovingAverageFilter(2) averages each sample with up to two neighbours on each side,
 * shrinking the window at both ends.
 */
package noise.math.filters;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import noise.tools.io.DoubleArrayArrayReader;
import noise.tools.io.DoubleArrayArrayWriter;

public class FiltersTest {

	@Test
	public void movingAverageClipsItsWindowAtBothEnds() throws Exception {
		double[] out = new double[6];
		new MovingAverageFilter(2).doFiltering(new DoubleArrayArrayReader(new double[] { 3, 6, 9, 12, 0, 30 }),
				new DoubleArrayArrayWriter(out));
		// Worked through the input: the first value is (3+6+9)/3 = 6, the second (3+6+9+12)/4 =
		// 7.5, the fourth (6+9+12+0+30)/5 = 11.4 and the last (12+0+30)/3 = 14.
		assertArrayEquals(new double[] { 6, 7.5, 6, 11.4, 12.75, 14 }, out, 1e-9);
	}
}
