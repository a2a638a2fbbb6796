/*
 * A registry of named commands, with an optional parent so that command lookups fall back up the
 * chain of controls. command creates a command that invokes a method on a target and registers it
 * under its name. prepare binds a button to the nearest command with that name and records this
 * control as the button's owner. close uses that record to detach this control's buttons from the
 * commands of all its ancestors.
 */
package noise.app;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import noise.tools.MethodRunner;

public class CommandControl {
	
	CommandControl parent;
	Map<String, Command> commands;
	
	public CommandControl(CommandControl parent){
		this.parent=parent;
		commands = new HashMap<String, Command>();
	}
	
	/**
	 * Detaches this control's buttons from the commands of every control up the parent chain.
	 */
	public void close(){
		// Commands registered in this control itself are left alone; only commands held by
		// ancestors are cleaned.
		for (CommandControl p = parent; p != null; p = p.parent)
			p.remove(this);
	}
	
	public void remove(CommandControl child){
		Collection<Command> cm = commands.values();
		for (Command c:cm){
			c.remove(child);
		}
	}
	
	/**
	 * Reusing a name replaces the earlier command in this control; a null methodname gives a
	 * command with no runner.
	 */
	public Command command(String name, String methodname, Object target){
		MethodRunner mr = null;
		if (methodname!=null)
			mr = new MethodRunner(methodname, target);
		Command c = new Command(name,mr,this);
		commands.put(name, c);
		return c;
	}
	
	/**
	 * The nearest definition wins, so a child control shadows a parent's command of the same name.
	 */
	public Command getCommand(String name){
		Command c = commands.get(name);
		if (c != null)
			return c;
		else {
			if (parent!=null)
				return parent.getCommand(name);
			else 
				return null;
		}				
	}
	
	public void enable(String name, boolean enable){
		Command c = getCommand(name);
		if (c==null)
			return;
		c.enable(enable);
	}
	
	/**
	 * A null or empty name returns null and leaves the button untouched. For an unknown name the
	 * button gets the name as its text and a placeholder tooltip before localisation, and menus
	 * are exempt from the warning.
	 */
	public Command prepare(String name, AbstractButton button){
		if (name==null)
			return null;
		if (name.length()<1)
			return null;
		// The language menu is filled by the localiser and is still looked up as a command
		// afterwards.
		if (name.equals(Loc.LanguageMenuID) && button instanceof JMenu){
			Loc.getInstance().prepareMenu((JMenu)button);
		}
		Command c = getCommand(name);
		if (c==null){
			if (!(button instanceof JMenu))
				App.warning(App.MThread,"Command does not exists: "+name,null);
			button.setText(name);
			button.setToolTipText("Command not implemented yet");
			Loc.prepare(name, button);
		}	else {		
			c.prepare(button,this);
		}
		return c;
	}

}
