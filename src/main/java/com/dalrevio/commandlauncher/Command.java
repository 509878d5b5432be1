/*
 * Holds a command's name, the URI string it launches and a description, set by the constructor and
 * replaceable through setters. Through ICommand it is Serializable, so a whole map of commands can
 * be written to a file.
 */
package com.dalrevio.commandlauncher;

import com.dalrevio.interfaces.ICommand;

/**
 * This class allows to implement ICommand interface
 * 
 *
 */
public class Command implements ICommand{

	/**
	 * A fixed serialVersionUID means stored objects are matched to this class by this number, not
	 * by one computed from the class.
	 */
	private static final long serialVersionUID = 1L;
	protected String commandName;
	protected String uri;
	protected String description;
	
	public Command(String name, String uri, String description){
		this.commandName = name;
		this.uri = uri;
		this.description = description;
	}

	@Override
	public void setCommandUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String getCommandUri() {
		return uri;
	}

	@Override
	public void setCommandName(String name) {
		this.commandName = name;
	}

	@Override
	public String getCommandName() {
		return commandName;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

}
