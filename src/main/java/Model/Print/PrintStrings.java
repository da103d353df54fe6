/*
 * Plain holder of the report texts that AquaReportPrintable reads while drawing; each getter
 * returns exactly what its setter stored, and the report prints a null as an empty string.
 */
package Model.Print;

/**
 * Die Texte des Messberichts: Anrede vor der Empfängeradresse, Absender (Service) und
 * Empfänger (Kunde). Nicht gesetzte Felder sind leer.
 */
public class PrintStrings {
	/**
	 * Printed in bold on its own line just above the recipient's company.
	 */
	private String anAnrede = "";
	/**
	 * The four von fields are drawn right-aligned at the top of the page, with PLZ and Ort joined
	 * on one line.
	 */
	private String vonFirma = "";
	private String vonStrasse = "";
	private String vonPlz = "";
	private String vonOrt = "";
	/**
	 * The an fields go left-aligned under the greeting, again with PLZ and Ort sharing one line.
	 */
	private String anFirma = "";
	private String anStrasse = "";
	private String anPlz = "";
	private String anOrt = "";

	public String getAnAnrede() {
		return anAnrede;
	}

	public void setAnAnrede(String anAnrede) {
		this.anAnrede = anAnrede;
	}

	public String getVonFirma() {
		return vonFirma;
	}

	public void setVonFirma(String vonFirma) {
		this.vonFirma = vonFirma;
	}

	public String getVonStrasse() {
		return vonStrasse;
	}

	public void setVonStrasse(String vonStrasse) {
		this.vonStrasse = vonStrasse;
	}

	public String getVonPlz() {
		return vonPlz;
	}

	public void setVonPlz(String vonPlz) {
		this.vonPlz = vonPlz;
	}

	public String getVonOrt() {
		return vonOrt;
	}

	public void setVonOrt(String vonOrt) {
		this.vonOrt = vonOrt;
	}

	public String getAnFirma() {
		return anFirma;
	}

	public void setAnFirma(String anFirma) {
		this.anFirma = anFirma;
	}

	public String getAnStrasse() {
		return anStrasse;
	}

	public void setAnStrasse(String anStrasse) {
		this.anStrasse = anStrasse;
	}

	public String getAnPlz() {
		return anPlz;
	}

	public void setAnPlz(String anPlz) {
		this.anPlz = anPlz;
	}

	public String getAnOrt() {
		return anOrt;
	}

	public void setAnOrt(String anOrt) {
		this.anOrt = anOrt;
	}
}
