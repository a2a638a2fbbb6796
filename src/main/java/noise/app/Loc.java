/*
 * Resolves localized strings and objects through registered resource providers, and keeps Swing
 * targets in step with the chosen locale. The static helpers s, cs and o reach the shared
 * instance, which searches providers newest first in the primary locale, then in the secondary
 * one. Targets passed to prepare, and language menus, are wrapped in weakly holding updaters on an
 * update list. Each call to updated(), which adding a provider or changing the default locale
 * triggers, runs those updaters again so every live target is re-prepared.
 */
package noise.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import noise.icon.IconFactory;
import noise.tools.UpdateList;

public class Loc{

    /**
     * Tag passed as the thread ID to App.debug; its leading '!' makes cs treat it as a key to
     * localize.
     */
    static final String MThread="!Language";
    /**
     * Key whose Preparator, if one is found, is applied to the language menu itself before its
     * items are rebuilt.
     */
    public static final String LanguageMenuID="Language";
    static Loc mainInstance;

    /**
     * An unresolved key comes back unchanged, e.g. s("!Save") with no match in any provider
     * returns "!Save".
     */
    public static String s(String key){
        return getInstance().getString(null, key);
    }

    /**
     * Localizes only strings marked with a leading '!': cs("!Info") goes through s, while
     * cs("Debug"), an empty string or null is returned as is.
     */
    public static String cs(String key){
        if(key==null) return key;
        if(key.length()<1) return key;
        if(key.charAt(0)=='!') return s(key);
        return key;
    }

    /**
     * Applies the Preparator found under key to target and registers target for re-preparation on
     * later updates. When nothing is found yet, target is still registered, so a provider added
     * later can prepare it; a found object that is not a Preparator is neither applied nor
     * registered. Returns the Preparator's own result, else false.
     */
    public static boolean prepare(String key, Object target){
        Object o = o(key);
        if (o==null){
            getInstance().addToUpdateList(new PreparationUpdater(target, key));
            return false;
        } else {
            if (o instanceof Preparator){
                boolean success = ((Preparator)o).prepare(target);
                getInstance().addToUpdateList(new PreparationUpdater(target, key));
                return success;
            }
        }
        return false;
    }

    public static Object o(Object o){
        return getInstance().getObject(null, o);
    }

    /**
     * Finds the best match in three passes: exact equality, then same language and country
     * (variant ignored), then same language only. For {en_US, de} and de_AT the first two passes
     * miss and the third returns 1. A null locale picks index 0; a null or empty array, or no
     * match, gives -1.
     */
    public static int localeIndex(Locale[] locales, Locale locale){
        if(locales==null) return -1;
        if(locales.length<1) return -1;
        if(locale==null) return 0;
        for(int i=0; i<locales.length; i++){
            if (locale.equals(locales[i])){
                return i;
            }
        }
        for(int i=0; i<locales.length; i++){
            Locale l=locales[i];
            if (l==null) continue;
            if (l.getLanguage().equals(locale.getLanguage()) &&
                    l.getCountry().equals(locale.getCountry())){
                return i;
            }
        }
        for(int i=0; i<locales.length; i++){
            Locale l=locales[i];
            if (l==null) continue;
            if (l.getLanguage().equals(locale.getLanguage())){
                return i;
            }
        }
        return -1;
    }

    public static Loc getInstance() {
        if(mainInstance==null){
            App.a(); //makes sure the App exists
        }
        // Still null if mainInstance was not set by the time App.a() returns.
        return mainInstance;
    }

    /**
     * Searched from the end, so a provider added later overrides earlier ones for the same key.
     */
    List<LocalizedResourceProvider> providers;
    Locale primaryLocale, secondaryLocale;

    /**
     * Holds the updaters run by updated(); the constructor puts its cleaner on the app's
     * maintenance list.
     */
    UpdateList updatelist;

    Loc(App app){
        providers= new ArrayList<LocalizedResourceProvider>();
        updatelist= new UpdateList();
        app.addToMaintenanceList(updatelist.getCleaner());
    }

    public synchronized void addProvider(LocalizedResourceProvider provider){
        providers.add(provider);
        App.debug(MThread, "Localized Resource Provider added: " + provider.getID(), null);
        // Existing targets are re-prepared so they pick up objects the new provider supplies.
        updated();
    }

    public synchronized String getString(String providerID, String key){
        Object o=getObject(providerID, key);
        // A missing object yields the key itself; non-string objects are rendered with toString.
        if (o==null) return key;
        if (o instanceof String){
            return (String)o;
        }
        return o.toString();
    }

    /**
     * Returns null for a null key or when no provider exists. The primary locale is tried across
     * all providers before the secondary one, so any primary hit beats a newer provider's
     * secondary hit; secondary hits and total misses are logged at debug level with an exception
     * that only carries a stack trace.
     */
    public synchronized Object getObject(String providerID, Object o){
        if(o==null) return o;
        if(providers.size()<1) return null;

        for(int i=providers.size()-1; i>=0; i--){
            Object result=providers.get(i).getObject(primaryLocale, o);
            if(result!=null) return result;
        }
        for(int i=providers.size()-1; i>=0; i--){
            Object result=providers.get(i).getObject(secondaryLocale, o);
            if(result!=null){
                App.debug(MThread, "Localized object not found in default language: "+o.toString(),
                        new IllegalArgumentException("Just for providing stack trace :)"));
                return result;
            }
        }
        App.debug(MThread, "Localized object not found: "+o.toString(),
                new IllegalArgumentException("Just for providing stack trace :)"));
        return null;

    }

    public synchronized void setDefaultLocale(Locale loc){
        primaryLocale=loc;
        App.debug(MThread, "Default locale changed", loc);
        // Relabels every prepared component and rebuilds every registered language menu.
        updated();
    }

    /**
     * @return a new array of the locales supported by all important providers,
     * or by all providers if none of them is important.
     */
    public Locale[] locales(){
        ArrayList<Locale> locales=new ArrayList<Locale>();
        // Each provider's locales are intersected with the running list: A {en, de} then B {de,
        // fr} leave {de}, in B's order. With no providers the result is empty.
        boolean first=true;
        for(LocalizedResourceProvider provider: providers){
            if(provider.isImportant()){
                Locale[] locs=provider.getAvailableLocales();
                if (first){
                    first=false;
                    for(Locale l: locs){
                        locales.add(l);
                    }
                } else {
                    ArrayList<Locale> locales2=new ArrayList<Locale>();
                    for(Locale l: locs){
                        if(locales.contains(l)) locales2.add(l);
                    }
                    locales=locales2;
                }
            }
        }
        // first still true means no provider was important, so the same intersection is repeated
        // over every provider.
        if(!first) return locales.toArray(new Locale[0]);

        for(LocalizedResourceProvider provider: providers){
            Locale[] locs=provider.getAvailableLocales();
            if (first){
                first=false;
                for(Locale l: locs){
                    locales.add(l);
                }
            } else {
                ArrayList<Locale> locales2=new ArrayList<Locale>();
                for(Locale l: locs){
                    if(locales.contains(l)) locales2.add(l);
                }
                locales=locales2;
            }
        }
        return locales.toArray(new Locale[0]);
    }

    public synchronized JMenu createMenu(){
        JMenu menu=new JMenu();
        updateMenu(menu);
        // The updater holds the menu weakly, so it is rebuilt on every locale change without Loc
        // holding it.
        addToUpdateList(new MyMenuUpdater(menu, null));
        return menu;
    }

    /**
     * Same as createMenu, but fills and registers a menu the caller already owns.
     */
    public synchronized void prepareMenu(JMenu menu){
        updateMenu(menu);
        addToUpdateList(new MyMenuUpdater(menu, null));
    }

    /**
     * Rebuilds from scratch: clears items, re-applies the LanguageMenuID Preparator, sets the icon
     * named after the primary language, e.g. "de.png", and adds one item per locale from
     * locales(), labeled in the primary locale's language. Requires primaryLocale to be set.
     */
    public void updateMenu(JMenu menu){
        menu.removeAll();
        Object o=Loc.o(Loc.LanguageMenuID);
        if(o instanceof Preparator){
            ((Preparator)o).prepare(menu);
        }

        Icon icon=IconFactory.getIcon(primaryLocale.getLanguage()+".png");
        menu.setIcon(icon);

        Locale[] locales=locales();
        // A fresh listener per rebuild maps each new item back to its locale.
        MyMenuListener mml=new MyMenuListener();
        for(Locale loc: locales){
            JMenuItem jmi=new JMenuItem(loc.getDisplayName(primaryLocale));
            icon=IconFactory.getIcon(loc.getLanguage()+".png");
            if(icon!=null) jmi.setIcon(icon);
            menu.add(jmi);
            jmi.addActionListener(mml);
            mml.add(jmi, loc);
        }
    }

    class MyMenuListener implements ActionListener{
        HashMap<JMenuItem, Locale> localemap= new HashMap<JMenuItem, Locale>();

        public MyMenuListener(){
        }

        public void add(JMenuItem menu, Locale locale){
            this.localemap.put(menu, locale);
        }

        public void actionPerformed(ActionEvent e) {
            Object source=e.getSource();
            if (source instanceof JMenuItem){
                Locale selected=localemap.get(source);
                // Makes the picked locale primary, which through updated() also rebuilds this very
                // menu.
                setDefaultLocale(selected);
            }
        }
    }

    /**
     * Rebuilds the whole menu instead of applying a Preparator, since its item list depends on the
     * current locales.
     */
    class MyMenuUpdater extends PreparationUpdater{

        public MyMenuUpdater(Object target, String key) {
            super(target, key);
        }

        @Override
        public void update(){
            Object target=weakTarget.get();
            if (target==null) return;
            if(target instanceof JMenu){
                updateMenu((JMenu)target);
            }else{
                // A non-menu target is dropped from the weak reference, so active() reports false
                // from then on.
                weakTarget.clear();
            }
        }
    }

    /**
     * True only while updated() runs the updaters; volatile so other threads see the change.
     */
    volatile boolean updating=false;

    public boolean isUpdating(){
        return updating;
    }

    public void updated(){
        updating=true;
        updatelist.update();
        updating=false;
    }

    public void addToUpdateListWeak(Object o){
        updatelist.addWeak(o);
    }

    public void addToUpdateList(Object o){
        updatelist.add(o);
    }

}
