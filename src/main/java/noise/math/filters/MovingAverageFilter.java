/*
 * Centered moving average with a window of radius r. It keeps a running sum and, per sample, drops
 * the value leaving the window and adds the one entering. Near the ends the window is clipped and
 * the divisor shrinks with it.
 */
package noise.math.filters;

import java.io.IOException;

import noise.tools.io.ArrayReader;
import noise.tools.io.ArrayWriter;

public class MovingAverageFilter extends AbstractFilter {

    /**
     * Half-width of the window; 0 copies the input unchanged.
     */
    private final int averagesRadius;

    public MovingAverageFilter(int averagesRadius) {
        this.averagesRadius = averagesRadius;
    }

    @Override
    public void doFiltering(ArrayReader source, ArrayWriter dest) throws IOException {
        // running sum of the window; primed with the samples before the first window end
        double point = 0;
        source.setPosition(0);
        // Sums samples 0..r-1, so the first loop step only has to add sample r.
        for (int i = 0; i < averagesRadius; i++) {
            point += source.read();
        }
        source.setPosition(0);
        for (int samplePosition = 0; samplePosition < source.size(); samplePosition++) {
            int startPosition = (samplePosition - averagesRadius);
            int stopPosition = (samplePosition + averagesRadius);

            // Window [s-r, s+r] lost sample s-r-1 since the last step; with r=2 at s=3, sample 0
            // is removed.
            if (startPosition > 0) {
                source.setPosition(startPosition - 1);
                point -= source.read();
            }

            // Adds the sample entering at s+r, unless it lies past the last index.
            if (stopPosition <= source.size() - 1) {
                source.setPosition(stopPosition);
                point += source.read();
            }

            source.setPosition(samplePosition);

            // window is clipped at both ends of the data
            int samplesBefore;
            // For startPosition <= 0, r + startPosition equals s, the count of samples before s.
            if (startPosition <= 0) {
                samplesBefore = averagesRadius + startPosition;
            } else {
                samplesBefore = averagesRadius;
            }

            int samplesAfter;
            if (stopPosition >= source.size()) {
                // With 5 samples and r=2 at s=3, stop is 5, so samplesAfter = 2 - (5-4) = 1.
                samplesAfter = averagesRadius - (stopPosition - (source.size() - 1));
            } else {
                samplesAfter = averagesRadius;
            }

            // With r=2, s=0 divides v0+v1+v2 by 3, and s=1 divides v0..v3 by 4.
            final double result = point / (samplesBefore + samplesAfter + 1);
            dest.writeValue(result);
        }
    }
}
