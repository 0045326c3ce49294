/*
 * Holds one timetable entry: subject, teacher and colour as a string, with empty-name defaults.
 */
package com.pelverel.schoolmark;

public class orarioClass {
	
	public String nome_mat;
	public String nome_prof;
	public String colore;
	
	public orarioClass(){
		this.nome_mat="";
		this.nome_prof="";
		this.colore="-16777216";
	}
	
}
