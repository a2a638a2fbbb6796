/*
 * Loads a Swing icon from a resource found relative to this class, and returns null for a null
 * name or a missing resource.
 */
package noise.icon;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFactory
{
    static Class icc = IconFactory.class;

    public static Icon getIcon(String filename)
    {
	if (filename == null)
	    return null;

	URL url = icc.getResource(filename);
	if (url == null)
	    return null;

	return new ImageIcon(url);
    }


}
