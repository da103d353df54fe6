package Model;

import java.util.Date;
import java.util.Vector;

/**
 * One measurement: its number on the device, the name shown (stringDate), its date and its
 * readings, each {temperature, value1, value2}.
 */
public abstract class AbsMessung {
	
	private int nr;
	private String stringDate = "";
	private Date date;
	/**
	 * Each entry is one reading in the fixed order {temperature, value1, value2}, the same order
	 * as the names from getWertNamen.
	 */
	private Vector<double[]> werte = new Vector<double[]>();
	
	/**
	 * @return 0 H2, 1 Geo, 2 DM
	 */
	public abstract int getType();
	
	/**
	 * @return names of temperature, value1 and value2
	 */
	public abstract String[] getWertNamen();
	
	public int getNr() {
		return nr;
	}
	
	public void setNr(int nr) {
		this.nr = nr;
	}
	
	public String getStringDate() {
		return stringDate;
	}
	
	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Returns the vector itself, so a caller that changes it changes this measurement.
	 */
	public Vector<double[]> getWerte() {
		return werte;
	}
	
	public void addWert(double temperature, double value1, double value2) {
		werte.add(new double[] {temperature, value1, value2});
	}
}
