/*
 * Plain data holder for a name and four more strings (scritto, orale, pratico, totale), set from
 * the constructor's arguments in that order.
 */
package com.pelverel.schoolmark;

public class MateriaClass {
	
	public String nome;
	public String scritto;
	public String orale;
	public String pratico;
	public String totale;

	public MateriaClass(String name,  String Scritto, String Orale, String Pratico, String Totale) {
		this.nome = name;
		this.scritto = Scritto;
		this.orale = Orale;
		this.pratico = Pratico;
		this.totale = Totale;
	}
}
