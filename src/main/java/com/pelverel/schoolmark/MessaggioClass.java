/*
 * Bundles a username, a message string and a boolean flag, all set by the constructor.
 */
package com.pelverel.schoolmark;

public class MessaggioClass {
	
	public String username;
	public String messaggio;
	boolean messaggio_mio;
	
	public MessaggioClass(String username, String messaggio, boolean messaggio_mio) {
		this.username = username;
		this.messaggio = messaggio;
		this.messaggio_mio = messaggio_mio;
	}
	
}
