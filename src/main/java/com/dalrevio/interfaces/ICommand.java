package com.dalrevio.interfaces;

import java.io.Serializable;

/**
 * This is the main interface which holds all the Command methods and attributes
 * 
 * It implements Serializable interface in order to store the command HashMap onto device's memory
 */
public interface ICommand extends Serializable {
	
	/**
	 * The URI is parsed into an Intent when the command runs.
	 */
	public void setCommandUri(String uri);
	
	public String getCommandUri();
	
	public void setCommandName(String name);
	
	public String getCommandName();
	
	public void setDescription(String description);
	
	public String getDescription();
	
}
