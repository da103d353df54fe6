/*
 * Small replacement for the outside package de.java.print, which no package registry serves:
 * a PageFormat on A4 paper (210 x 297 mm) with 20 mm margins left and right, 15 mm top and bottom.
 */
package de.java.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PageFormatDinA4 extends PageFormat {
	private static final double MM = 72.0 / 25.4;

	public PageFormatDinA4() {
		Paper paper = new Paper();
		paper.setSize(210 * MM, 297 * MM);
		paper.setImageableArea(20 * MM, 15 * MM, 170 * MM, 267 * MM);
		setPaper(paper);
	}
}
