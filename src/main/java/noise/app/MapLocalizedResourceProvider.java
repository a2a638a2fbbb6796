/*
 * Serves localized strings from an in-memory map per locale, filled either from a Properties file
 * or from a ready map.
 */
package noise.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapLocalizedResourceProvider implements LocalizedResourceProvider{
    public String id;
    boolean important;
    Locale defaultLocale;
    Map<Locale, Map<String, String>> map = new HashMap<Locale, Map<String, String>>();

    /**
     * The file's strings become loc's map. A read failure is logged at SEVERE and not passed on to
     * the caller.
     */
    public synchronized void newLocalazition(Locale loc, File resourceFile){
        Properties hp=new Properties();
        try (FileInputStream in = new FileInputStream(resourceFile)) {
            hp.load(in);
            // The loaded Properties is itself stored as loc's map, replacing any earlier one.
            newLocalazition(loc, (Map) hp);
        } catch (IOException ex) {
            Logger.getLogger(MapLocalizedResourceProvider.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public synchronized void newLocalazition(Locale loc, Map<String, String> rb){
        // The given map is stored by reference; a later call for the same locale replaces it.
        map.put(loc, rb);
    }


    public synchronized String getID() {
        return id;
    }

    public synchronized boolean isImportant() {
        return important;
    }

    public Locale[] getAvailableLocales() {
        Locale[] locs=new Locale[map.size()];
        locs=map.keySet().toArray(locs);
        return locs;
    }

    /**
     * Only String keys are served; other keys, unknown locales and missing entries all give null,
     * which lets Loc try the next provider.
     */
    public Object getObject(Locale locale, Object key){
        if (key instanceof String){
            Map<String, String> strings=map.get(locale);
            if (strings==null) return null;
            return strings.get(key);
        }
        return null;
    }

    public synchronized boolean setDefaultLocales(Locale locale) {
        defaultLocale=locale;
        // Reports whether strings were registered for the locale.
        return map.keySet().contains(locale);
    }

}
