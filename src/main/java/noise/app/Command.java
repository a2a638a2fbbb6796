/*
 * A named action that runs its MethodRunner through Run.run with its call mode, and only while
 * enabled. The builder-style methods set the thread mode, the description and the icon, and each
 * returns the command for chaining. prepare wires a button to the command. Each button, and each
 * nested command added by add or group, is recorded together with the CommandControl that attached
 * it. enable can then switch every recorded button and nested command, and remove can detach the
 * ones belonging to one control.
 */
package noise.app;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import noise.icon.IconFactory;
import noise.tools.MethodRunner;
import noise.tools.Run;
import noise.tools.RunMode;
import noise.tools.gui.MyActionListener;

public class Command implements Runnable{

	String name;
	MethodRunner runner;
	/**
	 * Stays unset until newThread() is called; run() passes it to Run.run as it is.
	 */
	RunMode callmode;
	String text;
	String toolTipText;
	CommandControl owner;
	List<ButtonPair> buttons;
	Icon icon;
	boolean enabled;

	public Command(String name, MethodRunner runner,CommandControl owner){
		this.name=name;
		this.runner=runner;
		this.owner=owner;
		this.buttons=new ArrayList<ButtonPair>();
		enabled=true;
	}

	public Command newThread() {
		this.callmode=RunMode.NewThread;
		return this;
	}
	
	public CommandControl getOwner(){
		return owner;
	}

	public Command description(String text, String toolTipText) {
		this.text = text;
		this.toolTipText = toolTipText;
		return this;
	}

	public Command icon(String filename) {
		icon = IconFactory.getIcon(filename);
		return this;
	}
	
	public void prepare(AbstractButton button, CommandControl control){
		button.addActionListener(new MyActionListener(this, RunMode.SameThread));
		buttons.add(new ButtonPair(button,control));
		// Localisation takes precedence: the command's own text, tooltip and icon are applied only
		// when Loc.prepare returns false, and each of them only if it was set.
		boolean loc = Loc.prepare(name, button);
		if (!loc) {
			if (text != null)
				button.setText(text);
			if (toolTipText != null)
				button.setToolTipText(toolTipText);
			if (icon != null)
				button.setIcon(icon);
		}
	}
	
	public MyActionListener createActionListener(){
		return new MyActionListener(this, RunMode.SameThread);
	}
	
	/**
	 * Nimmt nestedCommand in buttons auf, so dass enable() ihn mitschaltet.
	 */
	public void add(Command nestedCommand){
		buttons.add(new ButtonPair(nestedCommand,nestedCommand.getOwner()));
	}
	
	/**
	 * Fügt den Command als Teil der Group groupname hinzu
	 */
	public void group(String groupname){
		Command group = owner.getCommand(groupname);
		group.add(this);
	}
	
	/**
	 * Drops every button or nested command that was attached through the given control, compared
	 * with equals; entries from other controls stay.
	 */
	public void remove(CommandControl control){
		Iterator<ButtonPair> it = buttons.listIterator();
		while (it.hasNext()){
			ButtonPair bp = it.next();
			if (bp.control.equals(control))
				it.remove();
		}
	}
	
	/**
	 * Buttons are enabled or disabled directly; nested commands get the same call, so their own
	 * buttons and nested commands follow.
	 */
	public void enable(boolean enable){
		enabled=enable;
		for (ButtonPair bp:buttons){
			Object o = bp.button; 
			if (o instanceof AbstractButton)
				((AbstractButton)o).setEnabled(enable);
			else if (o instanceof Command){
				((Command)o).enable(enable);
			} 
		}
	}

	public void run() {
		// A disabled command ignores calls without any notice.
		if (enabled)
			Run.run(runner, callmode);
	}
	
	class ButtonPair{
		
		public Object button;
		public CommandControl control;
		
		public ButtonPair(Object button, CommandControl control){
			this.button=button;
			this.control=control;
		}
	}

}
