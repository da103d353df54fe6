/*
 * Maps every page of a print job to the Printable and PageFormat appended for it. The three
 * vectors run in parallel with one entry per append, and each firstPages entry is the page count
 * before its append.
 */
package Model.Print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Ein Druckbuch wie java.awt.print.Book: append hängt eine Printable mit ihrem Seitenformat für
 * numPages Seiten an; beim Drucken bekommt sie die Seitennummer des ganzen Buchs.
 */
public class MyPageable implements Pageable {
	private Vector<Printable> printables = new Vector<Printable>();
	private Vector<PageFormat> formats = new Vector<PageFormat>();
	private Vector<Integer> firstPages = new Vector<Integer>();
	private int numberOfPages = 0;

	public void append(Printable painter, PageFormat page, int numPages) {
		this.printables.add(painter);
		this.formats.add(page);
		this.firstPages.add(this.numberOfPages);
		this.numberOfPages += numPages;
	}

	@Override
	public int getNumberOfPages() {
		return this.numberOfPages;
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		return this.formats.get(section(pageIndex));
	}

	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return this.printables.get(section(pageIndex));
	}

	private int section(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= this.numberOfPages)
			throw new IndexOutOfBoundsException("Page " + pageIndex + " of " + this.numberOfPages);
		// Searches back from the last part for the first one starting at or before the page; e.g.
		// parts of 1 and 3 pages give firstPages [0, 1] and 4 pages in total, so page 2 maps to
		// part 1 and page 0 to part 0.
		int section = this.firstPages.size() - 1;
		while (this.firstPages.get(section) > pageIndex)
			section--;
		return section;
	}
}
