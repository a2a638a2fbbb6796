/*
 * Supplies English and Hungarian texts for the chart demo to the shared Loc registry. initialize
 * adds one instance as a provider. The constructor fills each locale with component entries (text,
 * tooltip, icon) keyed by the frame key, the command names and the label texts. It also adds plain
 * entries for the series names that DemoChartForm assigns.
 */
package noise.chart;

import java.util.Locale;

import noise.app.BasicLocalizedResourceProvider;
import noise.app.Loc;

public class DemoChartI18N extends BasicLocalizedResourceProvider {

    /**
     * A Frame can be created only after creating a Resource Provider for it.
     * Registers the provider only on the first call.
     */
    public static void initialize() {
        if (!initialised) {
            initialised = true;
            Loc.getInstance().addProvider(new DemoChartI18N());
        }
    }
    /**
     * Stays true for the life of the class, since no code resets it.
     */
    static boolean initialised = false;

    /**
     * Resources displayed by the Form
     */
    public DemoChartI18N() {
        id = "noise.tools.gui";
        // newLocale returns an index that each later newComponent and newEntry call uses to select
        // the language.
        int EN = newLocale(Locale.US);
        int HU = newLocale(new Locale("hu"));
        // Frame
        newComponent(EN, "DemoDesignerForm", "Chart demo frame", "Frame for demo purposes", "exit.png");
        newComponent(HU, "DemoDesignerForm", "Grafikon demó ablak", "Az ablak célja kizárólag a funkciók bemutatása", "exit.png");
        // Action Commands
        newComponent(EN, "Clear", "Clear","Clear the chart area","delete.png");
        newComponent(HU, "Clear", "Töröl","Grafikon törlése","delete.png");
        newComponent(EN, "DemoData", "Demo","Show demo sinus","refresh.png");
        newComponent(HU, "DemoData", "Demó","Demó grafikon (szinusz) megjelenítése","refresh.png");
        // Help - Entry to set ToolTip
        newComponent(EN, "Points:", "Points:", "Number of point in a line", null);
        newComponent(HU, "Points:", "Pontok:", "A görbében lévő pontok száma", null);
        newComponent(EN, "a:", "a:", "<html>In case of noise: <br/> y<sub>i+1</sub> = y<sub>i</sub> * a + rnd * b", null);
        newComponent(HU, "a:", "a:", "<html>Zaj esetén: <br/> y<sub>i+1</sub> = y<sub>i</sub> * a + rnd * b", null);
        newComponent(EN, "b:", "b:", "<html>In case of noise: <br/> y<sub>i+1</sub> = y<sub>i</sub> * a + rnd * b", null);
        newComponent(HU, "b:", "b:", "<html>Zaj esetén: <br/> y<sub>i+1</sub> = y<sub>i</sub> * a + rnd * b", null);
        newComponent(EN, "Lines:", "Lines:", "Number of lines on the cart", null);
        newComponent(HU, "Lines:", "Adatsorok száma:", "A megjelenített adatsorok száma", null);

        // The keys match the "!Sinus-n" names built by addDXYSinus, and entries exist only for n=1
        // to 7.
        newEntry(EN,"!Sinus-1","First Sinus");
        newEntry(HU,"!Sinus-1","Első szinusz");

        newEntry(EN,"!Sinus-2","Second Sinus");
        newEntry(HU,"!Sinus-2","Második szinusz");

        newEntry(EN,"!Sinus-3","Third Sinus");
        newEntry(HU,"!Sinus-3","Harmadik szinusz");

        newEntry(EN,"!Sinus-4","Fourth Sinus");
        newEntry(HU,"!Sinus-4","Negyedik szinusz");

        newEntry(EN,"!Sinus-5","Fifth Sinus");
        newEntry(HU,"!Sinus-5","Ötödik szinusz");

        newEntry(EN,"!Sinus-6","Sixth Sinus");
        newEntry(HU,"!Sinus-6","Hatodik szinusz");

        newEntry(EN,"!Sinus-7","No more titles in dictionary");
        newEntry(HU,"!Sinus-7","Nincs több lefordított név");
    }
}
