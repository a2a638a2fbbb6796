package torvafen;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Plays the test tone on the default output and prints its averaged magnitude measured on the
 * default input, one line a result, until Enter or the end of standard input.
 */
public class Main
{
    public static void main(String[] args) throws Exception {
        int avgNum = args.length > 0 ? Integer.parseInt(args[0]) : 1000;
        AudioFormat playFormat = new AudioFormat(44100, 16, 2, true, true);
        AudioFormat measureFormat = new AudioFormat(44100, 16, 1, true, true);
        SourceDataLine sourceDataLine = AudioSystem.getSourceDataLine(playFormat);
        sourceDataLine.open(playFormat);
        TargetDataLine targetDataLine = AudioSystem.getTargetDataLine(measureFormat);
        targetDataLine.open(measureFormat);
        PlayProcess play = new PlayProcess(sourceDataLine);
        MeasureProcess measure = new MeasureProcess(targetDataLine, avgNum);
        measure.addMeasureResultListener(event -> System.out.println(event.getResult()));
        play.start();
        measure.start();
        System.in.read();
        play.stopReq();
        measure.stopReq();
        play.join();
        measure.join();
        System.exit(0);
    }
}
