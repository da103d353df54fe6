/*
 * Checks the report printing. AquaReportPrintable is rendered through MyPageable onto a white
 * image of the A4 format, and regions of that image are probed for drawn pixels. The probes find
 * the sender at the top right, the recipient at the left, and the chart of the measurement, or no
 * chart after it is cleared. A second test checks how MyPageable maps page numbers to the
 * printables and formats appended in sections.
 */
package Model.Print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.Charts.JChartPanel;
import Model.H2Messung;

import de.java.print.PageFormatDinA4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

public class AquaReportPrintableTest {

	/**
	 * One image pixel per page-format unit. The white background lets drawnIn treat any other
	 * colour as ink.
	 */
	private static BufferedImage render(MyPageable book, int page) throws Exception {
		PageFormat format = book.getPageFormat(page);
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, image.getWidth(), image.getHeight());
		assertEquals(Printable.PAGE_EXISTS, book.getPrintable(page).print(g2, format, page));
		g2.dispose();
		return image;
	}

	/**
	 * Scans the half-open rectangle [x0, x1) × [y0, y1) and stops at the first non-white pixel.
	 */
	private static boolean drawnIn(BufferedImage image, int x0, int y0, int x1, int y1) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
					return true;
		return false;
	}

	@Test
	public void reportDrawsAddressesAndTheChosenChartOnAnA4Page() throws Exception {
		H2Messung m = new H2Messung();
		m.setStringDate("Becken 1");
		m.addWert(20.0, 7.0, 28.0);
		m.addWert(21.0, 7.2, 27.5);
		m.addWert(21.5, 7.1, 27.0);
		JChartPanel chartPanel = new JChartPanel();
		chartPanel.setChart(m);
		PrintStrings strings = new PrintStrings();
		strings.setVonFirma("Service GmbH");
		strings.setVonStrasse("Weg 2");
		strings.setVonPlz("12345");
		strings.setVonOrt("Berlin");
		strings.setAnAnrede("An:");
		strings.setAnFirma("Kunde AG");
		strings.setAnStrasse("Allee 3");
		strings.setAnPlz("54321");
		strings.setAnOrt("Bonn");
		AquaReportPrintable report = new AquaReportPrintable(chartPanel, strings);
		MyPageable book = new MyPageable();
		book.append(report, new PageFormatDinA4(), 1);

		BufferedImage page = render(book, 0);
		// PageFormatDinA4 gives 595 × 841 once the size is truncated to int.
		assertEquals(595, page.getWidth());
		assertEquals(841, page.getHeight());
		// mid is 297, so the sender box spans x 297 to 540 and the empty-left check spans x 57 to
		// 237.
		int mid = page.getWidth() / 2;
		assertTrue("sender, top right", drawnIn(page, mid, 40, 540, 90));
		assertFalse("no sender on the left", drawnIn(page, 57, 40, mid - 60, 70));
		assertTrue("recipient, left", drawnIn(page, 57, 90, mid, 150));
		assertTrue("chart", drawnIn(page, 57, 200, 540, 500));
		// The left strip from x 0 to 50 stays blank on the whole page height.
		assertFalse("margin stays empty", drawnIn(page, 0, 0, 50, 841));
		// The report has a single page, so page index 1 gives NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, report.print(page.createGraphics(), book.getPageFormat(0), 1));

		// Without a measurement, the chart region must stay white.
		chartPanel.clear();
		assertFalse("no chart without a measurement", drawnIn(render(book, 0), 57, 200, 540, 500));
	}

	@Test
	public void bookMapsEachPageToItsSection() {
		Printable a = (g, f, i) -> Printable.PAGE_EXISTS;
		Printable b = (g, f, i) -> Printable.PAGE_EXISTS;
		PageFormat fa = new PageFormat();
		PageFormat fb = new PageFormatDinA4();
		MyPageable book = new MyPageable();
		book.append(a, fa, 1);
		book.append(b, fb, 2);
		// Sections of 1 and 2 pages give 3 pages: page 0 maps to a, and pages 1 and 2 map to b
		// with format fb.
		assertEquals(3, book.getNumberOfPages());
		assertSame(a, book.getPrintable(0));
		assertSame(fa, book.getPageFormat(0));
		assertSame(b, book.getPrintable(2));
		assertSame(fb, book.getPageFormat(1));
		try {
			// Index 3 lies past the last page.
			book.getPrintable(3);
			throw new AssertionError("page 3 of 3");
		} catch (IndexOutOfBoundsException e) {
			// expected
		}
	}
}
