/*
 * Holds one grade for charting, splitting a "day/month/year" date into integers: "5/11/23" gives
 * day 5, month 11, year 23. A day or month that is not an integer throws; only a bad year falls
 * back to a fixed year.
 */
package com.pelverel.schoolmark;

public class VotiClassGrafico {

	public float voti;
	public String data,materia;
	public int giorno,mese,anno;
	
	public VotiClassGrafico(float voti, String data, String materia) {

		this.voti = voti;
		this.data = data;
		this.materia = materia;
		this.giorno = Integer.parseInt(""+this.data.subSequence(0, this.data.indexOf("/")));
		String resto = this.data.substring(this.data.indexOf("/") + 1,this.data.length());		
		this.mese = Integer.parseInt(""+resto.subSequence(0, resto.indexOf("/")));
        try{
    		this.anno = Integer.parseInt(""+resto.substring(resto.indexOf("/") + 1,resto.length()));   	
        }
        catch(Exception e){
        	this.anno=2014;
        }		
	}
}
