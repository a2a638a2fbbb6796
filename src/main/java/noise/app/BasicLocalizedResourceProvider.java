/*
 * Stores localized objects per locale in two parallel arrays, where data[i] maps keys to values
 * for locales[i]. newLocale grows both arrays by one slot and returns the new index, which callers
 * then pass to newEntry and newComponent. getObject finds the index through Loc.localeIndex, using
 * the default locale when none is given, and returns null when the locale or key is unknown. Every
 * method is synchronized, so growth and lookups do not interleave.
 */
package noise.app;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import noise.icon.IconFactory;

public class BasicLocalizedResourceProvider implements LocalizedResourceProvider{

	public String id;
	boolean important;
	Locale defaultLocale;
	Locale[] locales;
	Map[] data;

	public BasicLocalizedResourceProvider(){
		locales = new Locale[0];
		data = new Map[0];
	}

	/**
	 * Always appends, even for a locale already present; the first call returns 0 and the next
	 * returns 1.
	 */
	public synchronized int newLocale(Locale locale){
		Locale[] l2 = new Locale[locales.length+1];
		System.arraycopy(locales, 0, l2, 0, locales.length);
		Map[] data2 = new Map[locales.length+1];
		System.arraycopy(data,0,data2,0,data.length);
		l2[locales.length]=locale;
		data2[locales.length]=new HashMap();
		locales=l2;
		data=data2;
		return locales.length-1;
	}

	/**
	 * localeindex must be an index returned by newLocale; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public synchronized void  newEntry(int localeindex, Object key, Object value){
		data[localeindex].put(key, value);
	}

	public synchronized LocalizedComponentInfo newComponent(int localeindex, Object key, String text, String toolTipText,
			String iconfactoryFile){
		// The icon is looked up at registration time, not at each lookup.
		LocalizedComponentInfo lci = new LocalizedComponentInfo(text, toolTipText,
				IconFactory.getIcon(iconfactoryFile));
		data[localeindex].put(key, lci);
		return lci;
	}

	public synchronized int getLocaleIndex(Locale locale) {
		return Loc.localeIndex(locales, locale);
	}

	public synchronized String getID() {
		return id;
	}

	public synchronized boolean isImportant() {
		return important;
	}

	public synchronized Locale[] getAvailableLocales() {
		// A copy of the array, so callers cannot reorder or replace the stored locales.
		return locales.clone();
	}

	public synchronized Object getObject(Locale locale, Object key) {
		if (locale == null)
			locale = defaultLocale;
		int localeindex = Loc.localeIndex(locales, locale);
		if (localeindex < 0)
			return null;
		Map localedata = data[localeindex];
		if (localedata == null)
			return null;
		return localedata.get(key);
	}

	public synchronized boolean setDefaultLocales(Locale locale) {
		// The default is stored even when it is not registered; the result tells whether lookups
		// with a null locale can find anything.
		defaultLocale = locale;
		return Loc.localeIndex(locales, locale)>=0;
	}

}
