/*
 * Supplies English and Hungarian names, descriptions and icon file names for the demo frame and
 * its Load, Save and Clear commands, and registers them with Loc once per run.
 */
package noise.tools.gui;

import java.util.Locale;

import noise.app.BasicLocalizedResourceProvider;
import noise.app.Loc;

/**
 * Default implementation of localised Component texts 
 */

public class GuiI18N extends BasicLocalizedResourceProvider
{
static boolean initialised = false;

/**
 * registering the text resources to the Loc
 */
public static void initialize() 
{
   // The static flag turns later calls into no-ops, so the provider is added to Loc at most once.
   if (initialised == false)
   {
      initialised = true;
      Loc.getInstance().addProvider(new GuiI18N());
   }
}

public GuiI18N()
{
   id = "noise.tools.gui";
   // newLocale returns an index that each newComponent call uses to file its texts under that
   // locale; every key gets one entry per locale, with the same icon in both.
   int EN = this.newLocale(Locale.US);
   int HU = this.newLocale(new Locale("hu"));
   this.newComponent(EN, "DemoDesignerForm", "Demo frame - By designer", "Frame for demo purposes", "exit.png");
   this.newComponent(HU, "DemoDesignerForm", "Demó ablak - Dizájneres", "Az ablak célja kizárólag a funkciók bemutatása", "exit.png");
   this.newComponent(EN, "Save", "Save...", "Save the text into a file", "save.png");
   this.newComponent(HU, "Save", "Ment...", "Szöveg mentése fájlba", "save.png");
   this.newComponent(EN, "Clear", "Clear", "Clear the text area", "delete.png");
   this.newComponent(HU, "Clear", "Töröl", "Szövegmező törlése", "delete.png");
   this.newComponent(EN, "Load", "Load...", "Load a text file", "open.png");
   this.newComponent(HU, "Load", "Betölt...", "Szöveges fájl megnyitása", "open.png");
}
}
