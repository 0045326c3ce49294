/*
 * Holds one grade row as Voti builds it, keeping the raw record and the subject's whole packed
 * grade string, so VotiAdapter can rebuild that string without this record.
 */
package com.pelverel.schoolmark;

public class VotoClassAdapter {

	public float voto;
	public String data,tipo,appunti,stringa_db_voto,stringa_db_materia,materia,quadrimestre;
	public VotoClassAdapter(float voto, String data, String tipo, String appunti,
			String stringa_db_voto,String stringa_db_materia,String materia,String quadrimestre) {
		super();
		this.voto = voto;
		this.data = data;
		this.tipo = tipo;
		this.appunti = appunti;
		this.stringa_db_voto=stringa_db_voto;
		this.stringa_db_materia=stringa_db_materia;
		this.materia=materia;
		this.quadrimestre=quadrimestre;
	}
	
}
