/*
 * Draws a one-page report inside the printer's imageable area from the PrintStrings texts and
 * whatever chart the JChartPanel holds at print time. Text moves down the page through a running
 * baseline kept in the variable line, and the chart takes the full width below the addresses.
 */
package Model.Print;

import Model.Charts.JChartPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.jfree.chart.JFreeChart;

/**
 * Der einseitige Messbericht: oben rechts der Absender (Service-Adresse), links die Anrede und die
 * Adresse des Kunden, darunter das Diagramm der gewählten Messung über die ganze Breite.
 */
public class AquaReportPrintable implements Printable {
	private static final Font FONT_ADRESSE = new Font("SansSerif", Font.PLAIN, 10);
	private static final Font FONT_ANREDE = new Font("SansSerif", Font.BOLD, 10);
	private JChartPanel chartPanel;
	private PrintStrings printStrings;

	public AquaReportPrintable(JChartPanel chartPanel, PrintStrings printStrings) {
		this.chartPanel = chartPanel;
		this.printStrings = printStrings;
	}

	/**
	 * Only page 0 exists. Without a chart (no measurement picked) only the addresses are drawn.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// The print system may ask for further pages; answering NO_SUCH_PAGE for any index above 0
		// ends the job after one page.
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) graphics;
		g2.setColor(Color.BLACK);
		double x = pageFormat.getImageableX();
		double y = pageFormat.getImageableY();
		double width = pageFormat.getImageableWidth();
		double height = pageFormat.getImageableHeight();

		g2.setFont(FONT_ADRESSE);
		int lineHeight = g2.getFontMetrics().getHeight();
		// Absender rechtsbündig
		String[] von = { printStrings.getVonFirma(), printStrings.getVonStrasse(),
				join(printStrings.getVonPlz(), printStrings.getVonOrt()) };
		// drawString places text by its baseline, so the first line goes one line height below the
		// top edge.
		double line = y + lineHeight;
		for (String s : von) {
			// Each width is measured separately so that every sender line ends exactly at the
			// right edge.
			int w = g2.getFontMetrics().stringWidth(text(s));
			g2.drawString(text(s), (float) (x + width - w), (float) line);
			line += lineHeight;
		}
		// Empfänger links, unter dem Absender
		line += 2 * lineHeight;
		g2.setFont(FONT_ANREDE);
		g2.drawString(text(printStrings.getAnAnrede()), (float) x, (float) line);
		g2.setFont(FONT_ADRESSE);
		String[] an = { printStrings.getAnFirma(), printStrings.getAnStrasse(),
				join(printStrings.getAnPlz(), printStrings.getAnOrt()) };
		for (String s : an) {
			// Moving down before drawing puts the first address line one line below the greeting.
			line += lineHeight;
			g2.drawString(text(s), (float) x, (float) line);
		}
		line += 3 * lineHeight;

		// A missing panel or an empty panel both leave the page with addresses only.
		JFreeChart chart = chartPanel == null ? null : chartPanel.getChart();
		if (chart != null) {
			// Height is at most 3:4 of the width and never more than the space left; e.g. width
			// 468 gives 351, but with only 300 points left it is 300.
			double chartHeight = Math.min(width * 0.75, y + height - line);
			chart.draw(g2, new Rectangle2D.Double(x, line, width, chartHeight));
		}
		return PAGE_EXISTS;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static String join(String plz, String ort) {
		// trim removes the joining space when one part is empty, so PLZ "12345" with an empty Ort
		// gives "12345".
		return (text(plz) + " " + text(ort)).trim();
	}
}
