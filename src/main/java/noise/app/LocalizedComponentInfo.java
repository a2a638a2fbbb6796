/*
 * Holds a text, tooltip and optional icon and applies them to a Swing component chosen by its
 * type.
 */
package noise.app;

import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class LocalizedComponentInfo implements Serializable,Cloneable,Preparator{

	static final long serialVersionUID = 1L;

	String text;
	String toolTipText;
	/**
	 * Null unless the three-argument constructor was used.
	 */
	Icon icon;

	public LocalizedComponentInfo( String text, String toolTipText){
		this.text = text;
		this.toolTipText = toolTipText;
	}

	public LocalizedComponentInfo( String text, String toolTipText, Icon icon){
		this.text = text;
		this.toolTipText = toolTipText;
		this.icon = icon;
	}

	/**
	 * Buttons and labels get text, tooltip and icon; frames and dialogs get text as title and only
	 * an ImageIcon as window image, with no tooltip. A null icon leaves the existing one, and
	 * DontPrepare objects are skipped. Only buttons return true; every other case, labels
	 * included, returns false.
	 */
	public boolean prepare(Object object) {
		if(object instanceof DontPrepare) return false;
		if(object instanceof AbstractButton){
			AbstractButton button=(AbstractButton)object;
			button.setText(text);
			button.setToolTipText(toolTipText);
			if(icon!=null) button.setIcon(icon);
			return true;
		}else if (object instanceof JFrame){
			JFrame frame=(JFrame)object;
			frame.setTitle(text);
                        if(icon!=null&&icon instanceof ImageIcon){
                            frame.setIconImage(((ImageIcon)icon).getImage());
                        }
                }else if (object instanceof JDialog){
			JDialog frame=(JDialog)object;
			frame.setTitle(text);
                        if(icon!=null&&icon instanceof ImageIcon){
                            frame.setIconImage(((ImageIcon)icon).getImage());
                        }
		}else
                    if(object instanceof JLabel){
			JLabel label=(JLabel)object;
			label.setText(text);
			label.setToolTipText(toolTipText);
			if(icon!=null) label.setIcon(icon);
		}
		return false;
	}
}
