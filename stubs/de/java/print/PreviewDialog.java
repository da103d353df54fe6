/*
 * Small replacement for the outside package de.java.print, which no package registry serves:
 * a modal print preview that shows every page of a Pageable rendered at 72 dpi, one below the
 * other, and hands the Pageable to java.awt.print.PrinterJob when the print button is pressed.
 */
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewDialog extends JDialog {
	private Pageable pageable;
	private JButton closeButton = new JButton("Schließen");
	private JButton printButton = new JButton("Drucken");

	public PreviewDialog(String title, Frame owner, Pageable pageable) {
		super(owner, title, true);
		this.pageable = pageable;
		JPanel pages = new JPanel();
		pages.setLayout(new BoxLayout(pages, BoxLayout.PAGE_AXIS));
		pages.setBackground(Color.GRAY);
		for (int i = 0; i < pageable.getNumberOfPages(); i++) {
			JLabel page = new JLabel(new ImageIcon(renderPage(i)));
			page.setAlignmentX(CENTER_ALIGNMENT);
			page.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			pages.add(Box.createVerticalStrut(10));
			pages.add(page);
		}
		pages.add(Box.createVerticalStrut(10));
		JScrollPane scroll = new JScrollPane(pages);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		int height = Math.min(pages.getPreferredSize().height + 10,
				Toolkit.getDefaultToolkit().getScreenSize().height - 120);
		scroll.setPreferredSize(new Dimension(pages.getPreferredSize().width + 40, height));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(printButton);
		buttons.add(closeButton);
		printButton.addActionListener(e -> print());
		closeButton.addActionListener(e -> dispose());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setTextForCloseButton(String text) {
		closeButton.setText(text);
	}

	private BufferedImage renderPage(int index) {
		PageFormat format = pageable.getPageFormat(index);
		BufferedImage image = new BufferedImage((int) Math.ceil(format.getWidth()),
				(int) Math.ceil(format.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, image.getWidth(), image.getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		try {
			pageable.getPrintable(index).print(g2, format, index);
		} catch (PrinterException e) {
			g2.setColor(Color.RED);
			g2.drawString(String.valueOf(e.getMessage()), 20, 20);
		}
		g2.dispose();
		return image;
	}

	private void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPageable(pageable);
		try {
			if (job.printDialog())
				job.print();
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
