package noise.tools;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

public class SoundTools {

    /**
     * Returns a list of mixers whats have a valid source of data line (speaker, headphone, etc). 
     * @param audioFormat
     * @return
     */
    public static List<Mixer.Info> getMixersWhatsHaveSourceLine(AudioFormat audioFormat) {
        List<Mixer.Info> list = new ArrayList<Mixer.Info>();
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            try {
                // Throws when the mixer cannot supply such a line, and that mixer is skipped.
                AudioSystem.getSourceDataLine(audioFormat, info);
                list.add(info);
            } catch (Exception ex) {
                    }
        }
        return list;
    }

    /**
     * Returns a list of mixers whats have a valid target line (microphone, etc)
     * 
     * @param audioFormat
     * @return
     */
    public static List<Mixer.Info> getMixersWhatsHaveTargetLine(AudioFormat audioFormat) {
        List<Mixer.Info> list = new ArrayList<Mixer.Info>();
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            try {
                // As for source lines: unsupported mixers throw here and are left out.
                AudioSystem.getTargetDataLine(audioFormat, info);
                list.add(info);
            } catch (Exception ex) {
                        }
        }
        return list;
    }
}
