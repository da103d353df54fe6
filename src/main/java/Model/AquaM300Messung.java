/*
 * Holds one set of measurements split into three lists by kind (H2, Geo, DM), plus a date and the
 * customer's company and address. The getters hand out the live vectors, so adding to a returned
 * vector changes this object, while the setters replace a vector outright.
 */
package Model;

import java.util.Date;
import java.util.Vector;

/**
 * The measurements read from a device or file, with the customer they belong to.
 */
public class AquaM300Messung {
	
	private Vector<H2Messung> h2_List = new Vector<H2Messung>();
	private Vector<GeoMessung> geo_List = new Vector<GeoMessung>();
	private Vector<DMMessung> dm_List = new Vector<DMMessung>();
	/**
	 * Starts as the time this object was built; clear sets it to the time of that call.
	 */
	private Date date = new Date();
	private String kundenFirma = "";
	private String kundenStrasse = "";
	private String kundenPlz = "";
	private String kundenOrt = "";
	
	public AquaM300Messung() {
	}
	
	public Vector<H2Messung> getH2_List() {
		return h2_List;
	}
	
	public void setH2_List(Vector<H2Messung> h2_List) {
		this.h2_List = h2_List;
	}
	
	public Vector<GeoMessung> getGeo_List() {
		return geo_List;
	}
	
	public void setGeo_List(Vector<GeoMessung> geo_List) {
		this.geo_List = geo_List;
	}
	
	public Vector<DMMessung> getDM_List() {
		return dm_List;
	}
	
	public void setDM_List(Vector<DMMessung> dm_List) {
		this.dm_List = dm_List;
	}
	
	/**
	 * Empties the lists in place, so vectors taken earlier from the getters become empty too; the
	 * customer fields keep their values.
	 */
	public void clear() {
		h2_List.clear();
		geo_List.clear();
		dm_List.clear();
		date = new Date();
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getKundenFirma() {
		return kundenFirma;
	}
	
	public void setKundenFirma(String kundenFirma) {
		this.kundenFirma = kundenFirma;
	}
	
	public String getKundenStrasse() {
		return kundenStrasse;
	}
	
	public void setKundenStrasse(String kundenStrasse) {
		this.kundenStrasse = kundenStrasse;
	}
	
	public String getKundenPlz() {
		return kundenPlz;
	}
	
	public void setKundenPlz(String kundenPlz) {
		this.kundenPlz = kundenPlz;
	}
	
	public String getKundenOrt() {
		return kundenOrt;
	}
	
	public void setKundenOrt(String kundenOrt) {
		this.kundenOrt = kundenOrt;
	}
}
