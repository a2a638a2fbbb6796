/*
 * Source of localized objects looked up by locale and key; important providers decide Loc's locale
 * list.
 */
package noise.app;

import java.util.Locale;

public interface LocalizedResourceProvider {
    public String getID();
    public boolean isImportant();
    public Locale[] getAvailableLocales();
    public Object getObject(Locale locale, Object key);
    public boolean setDefaultLocales(Locale newDefaultLocale);
}
