/*
 * Attaches localization, commands and close handling to one JFrame registered under a key. The
 * constructor may take the app's default icon from the key's LocalizedComponentInfo, registers a
 * window listener naming the Close method, and gives the window its own CommandControl built on
 * the app's. show() localizes the menu bar and content pane once, then hands the frame to the app;
 * Close() releases it through the app and can exit.
 */
package noise.app;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.WindowConstants;

import noise.tools.Run;

public class WindowHelper{
    JFrame frame;
    String key;
    boolean exitOnClose=false;
    protected CommandControl cc;
    boolean prepared;

    public WindowHelper(JFrame frame, String key){
        this.frame=frame;
        this.key=key;
        // Only fills a missing default icon; an icon that is not an ImageIcon is ignored.
        if (App.a().getDefaultIcon()==null){
            Object lci=Loc.o(key);
            if (lci instanceof LocalizedComponentInfo){
                Icon i=((LocalizedComponentInfo)lci).icon;
                if(i instanceof ImageIcon){
                    App.a().setDefaultIcon((ImageIcon)i);
                }
            }
        }
        Run.addWindowListener(frame, "Close", this, false);
        cc=new CommandControl(App.a().getCommandControl());
    }

    public CommandControl cc(){
        return cc;
    }

    public void exitOnClose(boolean exitOnClose){
        this.exitOnClose=exitOnClose;
    }

    public void prepare(){
        // Runs once: after the first pass, component texts are already localized, so a second pass
        // would use them as keys and register duplicate updaters.
        if (prepared) return;
        JMenuBar mb =frame.getJMenuBar();
        prepare(mb);
        Component c=frame.getContentPane();
        prepare(c);
        prepared=true;
    }

    /**
     * Children are handled before their parent, and each component's current text serves as its
     * key. A JMenu is both a MenuElement and a Container; the MenuElement branch comes first, so
     * menus are walked through getSubElements.
     */
    void prepare(Object component){
        if (component==null) return;
        if(component instanceof DontPrepare) return;
        if(component instanceof MenuElement){
            MenuElement mb=(MenuElement)component;
            for(MenuElement me: mb.getSubElements()){
                prepare(me);
            }
        } else if(component instanceof Container){
            Container mb=(Container)component;
            for(Component c: mb.getComponents()){
                prepare(c);
            }
        }
        if(component instanceof AbstractButton){
            AbstractButton ab=(AbstractButton)component;
            // Buttons without an action listener are wired to a command through cc; ones already
            // wired are only localized.
            if(ab.getActionListeners().length<1){
                cc.prepare(ab.getText(), ab);
            } else {
                Loc.prepare(ab.getText(), component);
            }
        }
        if(component instanceof JLabel){
            JLabel label=(JLabel)component;
            Loc.prepare(label.getText(), label);
        }
    }

    public void show(){
        prepare();
        App.a().show(key, frame);
    }

    public void Close(){
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        App.a().close(key, frame);
        if(exitOnClose){
            App.a().exit();
        }
    }

    public Command command(String name, String methodname, Object target){
        return cc.command(name, methodname, target);
    }

}
