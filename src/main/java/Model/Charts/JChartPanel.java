package Model.Charts;

import Model.AbsMessung;
import Model.Language.LocationTransform;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Zeigt die Messwerte einer Messung als Diagramm (JFreeChart): über der Nummer des Messwerts
 * die beiden Messgrößen an der linken Achse und die Temperatur an der rechten Achse. Titel ist
 * der Name der Messung, darunter ihr Datum.
 */
public class JChartPanel extends JPanel {
	private JFreeChart chart;

	public JChartPanel() {
		super();
		// Without it the empty panel would pack the main window too small for a chart.
		this.setPreferredSize(new Dimension(560, 420));
	}

	/**
	 * null leert das Panel.
	 */
	public void setChart(AbsMessung messung) {
		// The old ChartPanel must go first, or each call would add another chart beside the
		// previous one.
		this.removeAll();
		// Reset before the null check, so after setChart(null) getChart returns null and the
		// report prints no old chart.
		this.chart = null;
		if (messung != null) {
			this.chart = createChart(messung);
			this.add(new ChartPanel(this.chart));
		}
		// After removeAll or add on a panel that is already shown, these calls are needed to lay
		// it out again and show the change.
		this.revalidate();
		this.repaint();
	}

	public void clear() {
		this.setChart(null);
	}

	/**
	 * The chart shown, or null; the print report draws it.
	 */
	public JFreeChart getChart() {
		return this.chart;
	}

	private JFreeChart createChart(AbsMessung messung) {
		String[] namen = messung.getWertNamen();
		XYSeriesCollection werte = new XYSeriesCollection();
		// Name index 0 is temperature and 1 and 2 are the two values, as in AbsMessung.
		XYSeries wert1 = new XYSeries(namen[1]);
		XYSeries wert2 = new XYSeries(namen[2]);
		werte.addSeries(wert1);
		werte.addSeries(wert2);
		XYSeriesCollection temperatur = new XYSeriesCollection();
		XYSeries temp = new XYSeries(namen[0]);
		temperatur.addSeries(temp);
		for (int i = 0; i < messung.getWerte().size(); i++) {
			double[] wert = messung.getWerte().get(i);
			// The x value counts from 1, so the first reading is plotted at 1, not 0.
			temp.add(i + 1, wert[0]);
			wert1.add(i + 1, wert[1]);
			wert2.add(i + 1, wert[2]);
		}
		String xAxis = LocationTransform.getInstance().getLangValue("ChartPanelXAxis", "Messwert");
		// Dataset 0 holds the two values on the left axis; legend and tooltips are on, URLs off.
		JFreeChart c = ChartFactory.createXYLineChart(messung.getStringDate(), xAxis, namen[1] + " / " + namen[2],
				werte, PlotOrientation.VERTICAL, true, true, false);
		if (messung.getDate() != null) {
			DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			c.addSubtitle(new TextTitle(f.format(messung.getDate())));
		}
		c.setBackgroundPaint(Color.WHITE);
		XYPlot plot = c.getXYPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		// Integer ticks only, because x is the number of a reading. The range-axis cast holds
		// because createXYLineChart builds a NumberAxis, and zero is not forced into the range, so
		// small changes stay visible.
		plot.getDomainAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
		plot.setRenderer(0, new XYLineAndShapeRenderer(true, true));

		NumberAxis tempAxis = new NumberAxis(namen[0]);
		tempAxis.setAutoRangeIncludesZero(false);
		plot.setRangeAxis(1, tempAxis);
		plot.setDataset(1, temperatur);
		// Without this mapping the temperature would be scaled on the left axis together with the
		// two values.
		plot.mapDatasetToRangeAxis(1, 1);
		XYLineAndShapeRenderer tempRenderer = new XYLineAndShapeRenderer(true, true);
		// Gray sets the temperature line apart from the two value series.
		tempRenderer.setSeriesPaint(0, Color.GRAY);
		plot.setRenderer(1, tempRenderer);
		return c;
	}
}
