/*
 * Hosts the main window's content: a toolbar, a chart area, an info panel listing measurements,
 * and a status bar for progress. Menu and toolbar commands arrive in actionPerformed, which either
 * handles them on the calling thread or records a choice in threadSelection and starts a thread
 * whose run method reads measurements, device details or language packs over a new serial
 * connection. Measurements read from the device or from an XML file are kept in aqMessung, which
 * updateAll pushes into the info panel; selecting an entry there calls back measureSelected to
 * chart one measurement. SOFTWARE_VERSION must be set to 1 or 2 beforehand, because the device
 * type check, the file extension and language pack matching all compare against it.
 */
package View;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Charts.JChartPanel;
import Model.Device.AquaDeviceVersion;
import Model.Device.AquaM300CommandInterface;
import Model.Device.AquaM300Connector;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.Exceptions.NoAquaM300FileException;
import Model.Exceptions.NotSupportedFileVersionException;
import Model.ExtensionFileFilter;
import Model.Language.LocationTransform;
import Model.ListenerInterface.LanguagFileInterface;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.ListenerInterface.ProgressListener;
import Model.MeasureSelectedInterface;
import Model.MessListItem;
import Model.Print.AquaReportPrintable;
import Model.Print.MyPageable;
import Model.Print.PrintStrings;
import Model.Properties.ProgramProperties;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.Savers.LangPackSaver;
import Model.XmlDataSaver;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import Test.SerialParametersTest;

import View.GuiMessung.GuiMessung;
import View.InfoPanel.InfoPanel;
import View.StatusBar.AquaM300StatusBar;
import View.Utilities.LanguagePackDialog;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.xml.stream.XMLStreamException;

public class MainPanel extends JPanel implements Runnable, ActionListener, MeasureSelectedInterface, ProgressListener, LanguagFileInterface{
	
	/**
	 * Extension offered and appended for data files when SOFTWARE_VERSION is 2.
	 */
	private static final String FAST_FILE_EXTENSION = "aqXml";
	/**
	 * Extension offered and appended for data files when SOFTWARE_VERSION is 1.
	 */
	private static final String TROTEC_FILE_EXTENSION = "ldXml";
	//-----------------------------------------------------------------------
	// Softwareversion:
	// 1  LD 6000
	// 2  Aqua M300
	//------------------------------------------------------------------------
	public static int SOFTWARE_VERSION;
	
	private MenueBar menueBar;
	private JFrame owner;
	private SerialIoEventConnection connection;
	private ToolBar toolbar;
	private JChartPanel chartPanel;
	private InfoPanel infoPanel;
	private AbsMessung messung;
	private AquaM300Messung aqMessung;
	private AquaM300CommandInterface device;
	private AquaM300StatusBar statusBar;
	/**
	 * Set by actionPerformed before a worker thread is started and read by run to choose the job;
	 * it is a single shared field, so it holds only the most recently started job.
	 */
	private int threadSelection;
	private static final int SEL_SERIAL = 1;
	private static final int SEL_LANGUAGE = 2;
	private static final int SEL_DEVICEINFORMATION = 3;
	/**
	 * Progress receiver from the language pack dialog, kept so sendLanguagesToDevice can hand it
	 * to the device while languages are sent.
	 */
	private LanguagePackProgressInterface langDialogInterface;
	
	/**
	 * Builds the panel without a frame: owner stays null, so no close listener is installed, no
	 * pack happens, and dialogs opened later get a null owner.
	 */
	public MainPanel( boolean isDoubleBuffered ) {
		super( isDoubleBuffered );
		// A failure while building is logged only when a logger is configured; otherwise it is
		// dropped and the panel may be only partly built.
		try { jbInit(); } 
		catch( Exception ex ) {
		  if(ProgramProperties.getInstance().getLogger() != null) {
			  ProgramProperties.getInstance().getLogger().log( Level.ALL, "MainPanel MainPanel Methode", ex );
		  }
		}
	}
	
	/**
	 * Builds the panel for a frame; the frame becomes the owner of every dialog and receives a
	 * close listener that saves and exits.
	 */
	public MainPanel( JFrame owner ) {
		this.owner = owner;
		try { jbInit(); } 
		catch( Exception ex ) {
		  if(ProgramProperties.getInstance().getLogger() != null) {
			  ProgramProperties.getInstance().getLogger().log( Level.ALL, "MainPanel MainPanel Methode", ex );
		  }
		}
	}
	
	public JMenuBar getMenueBar() {
		return this.menueBar;
	}
	
	/**
	 * Picks the menu language from the stored "Language" property, which holds the language index
	 * as a decimal string; a missing key is stored as "0" and index 0 is applied.
	 */
	private void setLanguage(MenueBar bar) {
		if(!ProgramProperties.getInstance().containsKey("Language")) {
			ProgramProperties.getInstance().put("Language", 
					 									Integer.valueOf(0).toString());
			bar.setLanguage(0);
		}
		else {
			try {
				String lang = (String) ProgramProperties.getInstance().get("Language");
				bar.setLanguage(Integer.valueOf(lang));
			}
			catch(MissingResourceException e) {
				bar.setLanguage(0);
				ProgramProperties.getInstance().setProperty("Language", 
												Integer.valueOf(0).toString());
			}
		}
	}
	
	/**
	 * Order matters: the menu bar must exist before setLanguage and lockMenue use it, and the
	 * panels are added to the BorderLayout regions before the owner is packed to their preferred
	 * sizes.
	 */
	private void jbInit() throws Exception {
		aqMessung = null;
		this.setLayout(new BorderLayout());
		menueBar = new MenueBar(this);
		setLanguage(menueBar);
		toolbar = new ToolBar(this);
		JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pan.add(this.toolbar);
		add(pan, BorderLayout.NORTH);
		
		chartPanel = new JChartPanel();
		chartPanel.setLayout( new BoxLayout( chartPanel, BoxLayout.PAGE_AXIS ) );
		String chartPanelBorderTitle = LocationTransform.getInstance().getLangKey("ChartPanelBorderTitle");
		Border titledBorderChartPanel = BorderFactory.createTitledBorder(chartPanelBorderTitle);
		// Each titled border is registered with LocationTransform under the same key that supplied
		// its text, linking the border to that language key.
		LocationTransform.getInstance().addItem(titledBorderChartPanel, "ChartPanelBorderTitle");
		chartPanel.setBorder( titledBorderChartPanel );
		this.add(chartPanel, BorderLayout.CENTER);
		
		infoPanel = new InfoPanel(this, owner);
		String infoPanelBorderTitle = LocationTransform.getInstance().getLangKey("InfoPanelBorderTitle");
		Border titledBorderInfoPanel = BorderFactory.createTitledBorder(infoPanelBorderTitle);
		LocationTransform.getInstance().addItem(titledBorderInfoPanel, "InfoPanelBorderTitle");
		infoPanel.setBorder( titledBorderInfoPanel );
		
	
		// The status bar starts hidden; showProgressInformation(true, ...) makes it visible during
		// long operations.
		this.statusBar = new AquaM300StatusBar(1, 20);
		statusBar.setVisible(false);
		add(this.infoPanel, BorderLayout.WEST);
		add(this.statusBar, BorderLayout.SOUTH);
		// Menu items 11, 12 and 13 stay disabled until measurements are loaded from the device or
		// a file, when unlockMenue enables them.
		this.lockMenue();
		
		if(owner != null) {
			// Closing the window runs closeProgramm, which saves properties and ends the JVM.
			owner.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
				 closeProgramm();
				}
			});
		}
		
		if (owner != null)
	      owner.pack();
	    
	   
	}
	
	/**
	 * Dispatches on the action command string; every if is tested in turn, so one event could
	 * match several branches only if commands repeated, which they do not.
	 */
	public void actionPerformed( ActionEvent e ) {
		if(e.getActionCommand() == "setLanguagePack") {
			// threadSelection is assigned before start, so the new thread sees SEL_LANGUAGE when
			// run reads it.
			Thread t1 = new Thread(this,"LanguageThread");
			threadSelection = SEL_LANGUAGE;
			t1.start();
		}
		// Programminfo
		if(e.getActionCommand() == "infoAction") {
			String tempTitel = LocationTransform.getInstance().getLangKey("GuiProgrammInfoFrameText");
			new GuiProgrammInfoPanel(owner, tempTitel, true).setVisible(true);
	  }
		// Programm stop
		if(e.getActionCommand() == "exitAction") {
			closeProgramm();
		}
		// Reading the measurement list talks to the serial port, so it runs on a separate thread
		// while the event thread stays free for the modal dialogs it opens.
		if(e.getActionCommand() == "getListAction") {
			Thread t1 = new Thread(this,"SerialReadingThread");
			threadSelection = MainPanel.SEL_SERIAL;
			t1.start();
		}
		// Einstellungen der seriellen Schnittstelle
		if(e.getActionCommand() == "seriallAction") {
			String tmp = LocationTransform.getInstance().getLangKey("GuiCommFrameTitel");
			// The serial settings dialog is modal, so properties are saved only after it closes,
			// persisting whatever it changed.
			new GuiComm(owner, tmp, true);	
			try {
				ProgramProperties.getInstance().saveProperties();
			} catch (IOException ex) {
				showSavePropertieException(ex.getMessage());
			}
		 }
	
		if(e.getActionCommand() == "getDeviceInformation") {
			Thread t1 = new Thread(this,"SerialReadingThread");
			threadSelection = MainPanel.SEL_DEVICEINFORMATION;
			t1.start();
		}
		// Sprache umstellen
		if(e.getActionCommand() == "LanguageEnglishAction") {
			this.menueBar.setLanguage(1);
			ProgramProperties.getInstance().setProperty("Language", 
					Integer.valueOf(1).toString());
		}
		if(e.getActionCommand() == "LanguageGermanAction") {
			this.menueBar.setLanguage(0);
			ProgramProperties.getInstance().setProperty("Language", 
					Integer.valueOf(0).toString());
		}
		if(e.getActionCommand() == "LanguageFrenchAction") {
			this.menueBar.setLanguage(2);
			ProgramProperties.getInstance().setProperty("Language", 
					Integer.valueOf(2).toString());
		}
		if(e.getActionCommand() == "LanguageDanishAction") {
			this.menueBar.setLanguage(5);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(5).toString());
		}
		if(e.getActionCommand() == "LanguageItalianAction") {
			this.menueBar.setLanguage(4);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(4).toString());
		}
		if(e.getActionCommand() == "LanguageNorwegianAction") {
			this.menueBar.setLanguage(6);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(6).toString());
		}
		if(e.getActionCommand() == "LanguagePortugueseAction") {
			this.menueBar.setLanguage(8);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(8).toString());
		}
		if(e.getActionCommand() == "LanguageSpanishAction") {
			this.menueBar.setLanguage(3);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(3).toString());
		}
		if(e.getActionCommand() == "LanguageSwedishAction") {
			this.menueBar.setLanguage(7);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(7).toString());
		}
		if(e.getActionCommand() == "LanguagePolishAction") {
			this.menueBar.setLanguage(9);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(9).toString());
		}
		if(e.getActionCommand() == "LanguageRussianAction") {
			this.menueBar.setLanguage(10);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(10).toString());
		}
		if(e.getActionCommand() == "LanguageChineseAction") {
			this.menueBar.setLanguage(11);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(11).toString());
		}
		if(e.getActionCommand() == "LanguageCzechAction") {
			this.menueBar.setLanguage(12);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(12).toString());
		}
		if(e.getActionCommand() == "LanguageSlovenianAction") {
			this.menueBar.setLanguage(13);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(13).toString());
		}
		if(e.getActionCommand() == "LanguageTurkeyAction") {
			this.menueBar.setLanguage(14);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(14).toString());
		}
		if(e.getActionCommand() == "LanguageNetherlandsAction") {
			this.menueBar.setLanguage(15);
			ProgramProperties.getInstance().setProperty("Language",
					Integer.valueOf(15).toString());
		}
		
		/////   Sprache umstellen /////
		// Importieren
		if(e.getActionCommand() == "openAction") {
			this.openFile();
	  }
		// Exportieren
		if(e.getActionCommand() == "saveAction") {
			this.saveFile();
		}
		// Drucken 
		if(e.getActionCommand() == "printAction" && aqMessung != null) {
			String printTitel = LocationTransform.getInstance().getLangKey("PrintPreviewDialogTitel");
			String anTex = LocationTransform.getInstance().getLangKey("PrintPreviewDialogAnAdresse");
			MyPageable book = new MyPageable();
			PrintStrings printStrings = new PrintStrings();
			printStrings.setAnAnrede(anTex);
			// The service address comes from stored properties and the customer address from the
			// current measurement data, both copied into printStrings before the report is built.
			loadServiceAdressForPrint(printStrings);
			loadKundenAdressForPrint(printStrings);
			PageFormatDinA4 page = new PageFormatDinA4();
			page.setOrientation(PageFormat.PORTRAIT);
			AquaReportPrintable aquaReport = new AquaReportPrintable(chartPanel, printStrings);
			// The book holds a single portrait A4 page rendering the chart panel together with the
			// address strings, shown in a preview dialog rather than sent directly to a printer.
			book.append(aquaReport, page,1);
			PreviewDialog prevDialog = new PreviewDialog(printTitel, owner, book);
			String buttonText = LocationTransform.getInstance().getLangKey("PrintPreviewDialogCloseButton"); 
			prevDialog.setTextForCloseButton(buttonText);
			prevDialog.setVisible(true);
		}
		// Service Adress eintragen, bzw ändern
		if(e.getActionCommand() == "openAdressDialog") {
			String tmp = LocationTransform.getInstance().getLangKey("ServiceAdressTitel");
			new GuiAdresse(owner, tmp, true, false);		
		}
		// Kunden Adresse eintragen, bzw ändern
		if(e.getActionCommand() == "customerASdress" && aqMessung != null) {
			String tmp = LocationTransform.getInstance().getLangKey("KundenAdressTitel");
			GuiAdresse adress = new GuiAdresse(owner, tmp, true, true);
			adress.setKundenAdresse(aqMessung);
			adress.setVisible(true);
		}
	}
	

//------------------Methoden zu Gerätweisen Details--------------------------------------------------------------------------------------------------------------
	
	
	
	
	private void getDeviceInformation() {
		AquaDeviceVersion aquaVersion = null;
		try {
			// The progress bar is shown with an empty label while the port is opened and queried.
			this.showProgressInformation(true, "");
			connection = new SerialIoEventConnection(
					new SerialParametersTest());
			
			// A new connector is created for every request, bound to the connection just opened.
			device = null;
			if(device == null)
				 device = new AquaM300Connector(connection, SOFTWARE_VERSION);
			 device.initConnection();
			 aquaVersion = device.getDeviceVersion();
			this.closeSerialConnection();
			this.showProgressInformation(false, "");
		} catch (AquaM300CommunicationError e) {
			this.closeSerialConnection();
			showSerialException(e.getMessage());
			return;
		} catch (SerialConnectionException e) {
			this.closeSerialConnection();
			showSerialException(e.getMessage());
			return;
		} 
		
		// Type 2 matches only SOFTWARE_VERSION 2 and type 1 only SOFTWARE_VERSION 1; any other
		// pair, such as a type 1 device with version 2, shows the version mismatch message
		// instead.
		int type = aquaVersion.getType();
		if(   (  type == 2 && SOFTWARE_VERSION == 2)
	     ||   (  type == 1 && SOFTWARE_VERSION == 1 ) ) {
			String windowTitle = LocationTransform.getInstance().getLangKey("MenueBarEntryGetDeviceInformation");
			if(aquaVersion != null) {
				new GuiHardwareInfoPanel(owner, windowTitle, true, aquaVersion).setVisible(true);
			}
		}
		else {
			showDifferentVersionsException("Different Device Versions");
		}
	
	}
	
	
	
	

//------------------Methoden zu Sprachpaket----------------------------------------------------------------------------------------------------------------
	
	
	
	private void openLanguagePackDialog() {
		// The dialog receives this panel as its LanguagFileInterface, so its file and device
		// actions call back into the methods at the end of this class.
		new LanguagePackDialog(owner, true, this);
	}
	
	
	
	
//------------------Methoden zu Dateien--------------------------------------------------------------------------------------------------------------------
	

	
	private void saveFile() {
		if(this.aqMessung != null) {
			// Date and time of the measurements are formatted in the default locale's medium
			// style; with no date both stay empty.
			Date date = this.aqMessung.getDate();
			String datum = "";
			String zeit = "";
			if(date != null) {
				DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM);
				datum = f.format(date);
				f = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				zeit = f.format(date);		
			} 
		  String lastOpeningPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
			 JFileChooser fc;
			 // The chooser starts in the last directory used for opening or saving, or in the
			 // working directory when none was stored.
			 if(lastOpeningPath.trim().equals(""))
					fc = new JFileChooser(System.getProperty("user.dir"));
		   else
		   	 fc = new JFileChooser(lastOpeningPath);
			 // Only the data filter and an explicit all files filter are offered, with the data
			 // filter preselected.
			 fc.setAcceptAllFileFilterUsed(false);
			 String filterName = null;
			 String fileExtension = null;
			 // The extension depends on SOFTWARE_VERSION; only values 1 and 2 set a filter name
			 // and extension.
			 if(SOFTWARE_VERSION == 2) {
				 filterName = "Aqua M300 Data (*.%s)";
				 fileExtension = MainPanel.FAST_FILE_EXTENSION;
			 }
			 if(SOFTWARE_VERSION == 1) {
				 filterName = "LD 6000 Data (*.%s)";
				 fileExtension = MainPanel.TROTEC_FILE_EXTENSION;	
			 }
			 ExtensionFileFilter fileFilter_Data = 
				 new ExtensionFileFilter(fileExtension, String.format(filterName, fileExtension));
		   ExtensionFileFilter fileFilter_All  = new ExtensionFileFilter("*", "Alle Dateien (*.*)");
			 
			 fc.addChoosableFileFilter(fileFilter_Data);
			 fc.addChoosableFileFilter(fileFilter_All);
			 fc.setFileFilter(fileFilter_Data);
			 String fileName =  LocationTransform.getInstance().getLangKey("SaveingName");
			 fileName = fileName + "-" + datum + "-" + zeit;
			 fileName = fileName.replace(".", "_");
			 fileName = fileName.replace(":", "_");
			 fileName = fileName.replace(" ", "");
			 int returnVal = fc.showSaveDialog(this);
			 // Only an approved dialog saves; the chosen directory is remembered in
			 // "LastOpeningPath" for both saving and opening.
			 if(returnVal == JFileChooser.APPROVE_OPTION) {
				 if(fc.getCurrentDirectory().getAbsolutePath().trim() != "") {
					 String openingPath = fc.getCurrentDirectory().getAbsolutePath();
					 ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
				 }
				 String path = fc.getSelectedFile().getPath();
				 // The extension is appended when the path does not contain it anywhere, so
				 // "report" becomes "report.aqXml" under version 2, while a path already
				 // containing the extension text is left as it is.
				 if( !path.contains(fileExtension) )
					 path = path + "." + fileExtension;
				 XmlDataSaver xml = XmlDataSaver.getInstance();
				 try {
						xml.writeMeasuresToFile(path, this.aqMessung);
					}	catch (XMLStreamException ex) {
						String temp = LocationTransform.getInstance().getLangKey("IOExceptionSaveFile");
						JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);						
					} catch (FileNotFoundException ex) {
						String temp = LocationTransform.getInstance().getLangKey("IOExceptionFileNotFound");
						JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);	
					}
			 }
		}
	}
	
	/**
	 * Reads measurements from an XML file chosen by the user into aqMessung and refreshes the
	 * panels; the chooser is configured the same way as in saveFile.
	 */
	private void openFile() {
		String lastOpeningPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
	  JFileChooser fc;
	  if(lastOpeningPath.trim().equals(""))
	  	fc = new JFileChooser(System.getProperty("user.dir"));
	  else
	  	fc = new JFileChooser(lastOpeningPath);
	  fc.setAcceptAllFileFilterUsed(false);
	 
	 
	  String filterName = null;
		String fileExtension = null;
		if(SOFTWARE_VERSION == 2) {
			filterName = "Aqua M300 Data (*.%s)";
			fileExtension = MainPanel.FAST_FILE_EXTENSION;
		}
		if(SOFTWARE_VERSION == 1) {
			filterName = "LD 6000 Data (*.%s)";
		  fileExtension = MainPanel.TROTEC_FILE_EXTENSION;	
		}
		ExtensionFileFilter fileFilter_Data = 
			 	new ExtensionFileFilter(fileExtension, String.format(filterName, fileExtension));
		ExtensionFileFilter fileFilter_All  = new ExtensionFileFilter("*", "Alle Dateien (*.*)");
			 
		fc.addChoosableFileFilter(fileFilter_Data);
		fc.addChoosableFileFilter(fileFilter_All);
		fc.setFileFilter(fileFilter_Data);
	 
		 
	  int returnVal = fc.showOpenDialog(owner);
	  if(returnVal == JFileChooser.APPROVE_OPTION) {
	  	if(fc.getCurrentDirectory().getAbsolutePath().trim() != "") {
	  		String openingPath = fc.getCurrentDirectory().getAbsolutePath();
	  		ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
	  	}
	    String path = fc.getSelectedFile().getPath();
	  	XmlDataSaver xml = XmlDataSaver.getInstance();
	  	try {
				// aqMessung is replaced only when reading succeeds; on any caught exception the
				// previous measurements stay loaded and a localized error is shown.
				aqMessung = xml.readMeasuresFromFile(path);
				// updateAll fills the info panel with the new data and enables the locked menu
				// items.
				updateAll();
			}	catch (XMLStreamException e1) {
				String temp = LocationTransform.getInstance().getLangKey("IOExceptionOpenFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
				
			} catch (ParseException e1) {
				String temp = LocationTransform.getInstance().getLangKey("IOExceptionParseFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} catch (NoAquaM300FileException e1) {	
				String temp = LocationTransform.getInstance().getLangKey("IOExceptionWrongFile");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} catch (FileNotFoundException e1) {	
				String temp = LocationTransform.getInstance().getLangKey("IOExceptionFileNotFound");
				JOptionPane.showMessageDialog(owner, temp, "", JOptionPane.ERROR_MESSAGE);
			} 
	  	
	  }
	}
	
	// Kundenadresse und service Adresse für PrintStrings  Objekt
	private void loadKundenAdressForPrint(PrintStrings printStrings) {
		if(aqMessung != null && printStrings != null) {
			String tmp = aqMessung.getKundenFirma();
			printStrings.setAnFirma(tmp);
			tmp = aqMessung.getKundenStrasse();
			printStrings.setAnStrasse(tmp);
			tmp = aqMessung.getKundenPlz();
			printStrings.setAnPlz(tmp);
			tmp = aqMessung.getKundenOrt();
			printStrings.setAnOrt(tmp);
		}
		else {
			printStrings.setAnFirma("");
			printStrings.setAnStrasse("");
			printStrings.setAnPlz("");
			printStrings.setAnOrt("");
		}
	}
	
	/**
	 * Copies the four stored service address properties into the "Von" fields, using an empty
	 * string for each key that is absent, so a partly entered address prints with gaps.
	 */
	private void loadServiceAdressForPrint(PrintStrings printStrings) {
			if(printStrings != null) {
				if(!ProgramProperties.getInstance().containsKey("ServiceAdressCompany")) {
				 printStrings.setVonFirma("");
				}
				else {
					String tmp = (String)ProgramProperties.getInstance().get("ServiceAdressCompany");
					printStrings.setVonFirma(tmp);
				}
				if(!ProgramProperties.getInstance().containsKey("ServiceAdressStreet")) {
					printStrings.setVonStrasse("");
				}
				else {
					String tmp = (String) ProgramProperties.getInstance().get("ServiceAdressStreet");
					printStrings.setVonStrasse(tmp);
				}
				if(!ProgramProperties.getInstance().containsKey("ServiceAdressPlz")) {
					printStrings.setVonPlz("");
				}
				else {
					String tmp = (String) ProgramProperties.getInstance().get("ServiceAdressPlz");
					printStrings.setVonPlz(tmp);
				}
				if(!ProgramProperties.getInstance().containsKey("ServiceAdressPlace")) {
					printStrings.setVonOrt("");
				}
				else {
					String tmp = (String) ProgramProperties.getInstance().get("ServiceAdressPlace");
					printStrings.setVonOrt(tmp);
				}
			}
	}

//------------------Exception Methoden---------------------------------------------------------------------------------------------------------------------
	
	private void showSavePropertieException(String exceptionMessage) {
		String frameText  = LocationTransform.getInstance().getLangKey("SavePropertieFrameText");
		String message = LocationTransform.getInstance().getLangKey("SavePropertieWarningText");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		 JOptionPane.showMessageDialog(null, message , 
				                                         frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showSerialException( String exceptionMessage ) {
		// Hides the progress bar and restores the cursor before the modal dialog appears, so the
		// error is not shown over a running progress indicator.
		this.showProgressInformation(false,"");
		String frameText  = LocationTransform.getInstance().getLangKey("SerialAlertExceptionFrameText");
		String message = LocationTransform.getInstance().getLangKey("SerialAlertExceptionWarning");
		// The localized warning is followed by the raw exception message, giving the user both a
		// translated and a technical description.
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
			
		 JOptionPane.showMessageDialog(null, message , 
				                                               frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Same pattern as showSerialException but with the file reading texts.
	 */
	public void showFileReadingException( String exceptionMessage ) {
		this.showProgressInformation(false,"");
		String frameText  = LocationTransform.getInstance().getLangKey("FileReadingExceptionFrameText");
		String message = LocationTransform.getInstance().getLangKey("FileReadingExceptionWarning");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
			
		 JOptionPane.showMessageDialog(null, message , 
				                                               frameText, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Shown when the connected device reports a type other than SOFTWARE_VERSION; the fixed
	 * English message is appended to the localized text.
	 */
	public void showDifferentVersionsException(String exceptionMessage) {
		this.showProgressInformation(false, "");
		String message = LocationTransform.getInstance().getLangKey("MainPanelActionCommandGetListWrongSWVersion");
		message = message + "\n\nExceptionMessage:\n" + exceptionMessage;
		String frameText = LocationTransform.getInstance().getLangKey("MainPanelActionCommandGetListWrongSWVersionTitel");
		JOptionPane.showMessageDialog(null, message , 
                frameText, JOptionPane.ERROR_MESSAGE);
	}
	
//------------------Serielle- und Datei-Verbindung--------------------------------------------------------------------------------------------------------------------------------------	
	
	// Serielle Verbindung 
	
	// Liest die vom Benutzer gewählten Messungen vom Gerät
	private void startSerialConnection_v2() throws AquaM300SetAsciException {
		

		this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		// Any connection left open by an earlier operation is closed before a new one is opened on
		// the same port.
		if(this.connection != null && this.connection.isOpen()) {
			this.connection.closeConnection();
		}
		try {
			connection = new SerialIoEventConnection(
																						new SerialParametersTest());
			device = null;
			if(device == null) {
				 device = new AquaM300Connector(connection, SOFTWARE_VERSION);
			}
			device.initConnection();
						
			// The device type must match SOFTWARE_VERSION before anything is read, using the same
			// pairing as getDeviceInformation.
			int type = device.getDeviceVersion().getType();
			if(   (  type == 2 && SOFTWARE_VERSION == 2)
		                   ||   (  type == 1 && SOFTWARE_VERSION == 1 ) ) {
				
				
				
				Vector<MessListItem> allMess = device.getAllMessList();
				String temp = LocationTransform.getInstance().getLangKey("GuiMessungTitel");
				// The wait cursor is reset before the modal selection dialog so the user can
				// interact with it normally.
				this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				Vector<MessListItem> messList = GuiMessung.showModal(owner, temp, true, allMess );
				// A cancelled or empty selection leaves the chart, info panel and existing
				// measurements unchanged.
				if(messList != null && messList.size() > 0) {
					this.chartPanel.clear();
					this.infoPanel.DeleteAllMeasurements();
					this.infoPanel.repaint();
					String statusText = LocationTransform.getInstance().getLangKey("MainPanelReadMeasurementsStatusText");
					this.showProgressInformation(true,statusText);
					// An existing measurement object is cleared and reused, so references held
					// elsewhere see the new data; otherwise a new one is created.
					if(aqMessung != null) {
						aqMessung.clear();
					}
					else {
						aqMessung = new AquaM300Messung();
					}
					// The three measurement kinds are downloaded separately from the same
					// selection and stored in their own lists, which measureSelected later indexes
					// by type 0, 1 and 2.
					aqMessung.setH2_List(device.getSelectedH2Messungen(messList));
					aqMessung.setGeo_List(device.getSelectedGeoMessungen(messList));
					aqMessung.setDM_List(device.getSelectedDMMessungen(messList));					
					infoPanel.addAllMessList(messList);
					unlockMenue();
					updateAll();
				}
			}
			else {
				this.closeSerialConnection();
				this.showDifferentVersionsException("Different Device Versions");
			}
		} catch (SerialConnectionException ex) {
			this.showProgressInformation(false, "");
			this.closeSerialConnection();
		  this.showSerialException(ex.getMessage());
		  return;
		} catch (AquaM300CommunicationError e) {
			this.showProgressInformation(false, "");
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
			return;
		} finally {
			this.showProgressInformation(false, "");
		 this.closeSerialConnection();
		}
	}
	
	
	
	/**
	 * Shows the message of a SerialConnectionException.
	 */
	public void fireSerialConnectionException(SerialConnectionException ex) {
		this.showSerialException(ex.getMessage());
	}

	/**
	 * Logs an IOException.
	 */
	public void fireIOException(IOException ex) {
		if(ProgramProperties.getInstance().getLogger() != null) {
			ProgramProperties.getInstance().getLogger().log( Level.ALL, "MainPanel fireIOException Methode", ex );
		}
	}
	
	/**
	 * Logs an Exception.
	 */
	public void fireException(Exception ex) {
		if(ProgramProperties.getInstance().getLogger() != null) {
			ProgramProperties.getInstance().getLogger().log( Level.ALL, "MainPanel fireException Methode", ex );
		}
	}
	
	
	
	/**
	 * Disables menu items 11, 12 and 13; called once during construction so they stay unavailable
	 * until data exists.
	 */
	private void lockMenue() {
		this.menueBar.setMenueItemEnabled(11, false);
		this.menueBar.setMenueItemEnabled(12, false);
		this.menueBar.setMenueItemEnabled(13, false);
	}
	
	/**
	 * Re-enables the items disabled by lockMenue; called after measurements arrive from the device
	 * or from a file.
	 */
	private void unlockMenue() {
		this.menueBar.setMenueItemEnabled(11, true);
		this.menueBar.setMenueItemEnabled(12, true);
		this.menueBar.setMenueItemEnabled(13, true);
	}
	
	
	/**
	 * Saves properties, then in all cases closes the serial connection, clears the components,
	 * disposes the frame if any, and exits the JVM with status 0, so a failed save is only logged.
	 */
	void closeProgramm() {
		try {
		// Properties speichern
			ProgramProperties.getInstance().saveProperties();
		} catch (IOException ex) {
			if(ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log( Level.ALL, "MainPanel actionPerformed Methode", ex );
			}
		}
		finally {
			if(connection != null && connection.isOpen()) connection.closeConnection();
			this.removeAll();
			if(menueBar != null) menueBar.removeAll();
			if (owner != null) {
				owner.dispose();
				System.exit(0);
			}
			else
			System.exit(0);
		}
	}

	@Override
	public void measureSelected(int type, int nr, String listName) {
		messung = null;
		switch(type) {
			case 0 :
				// Example: if position nr holds number 7, the loop stops at the first entry whose
				// number is 7, which is the entry at nr itself unless an earlier entry shares that
				// number.
				for(int i=0;i<aqMessung.getH2_List().size();i++) {
					int temp = aqMessung.getH2_List().get(nr).getNr();
					int nummer = aqMessung.getH2_List().get(i).getNr();
					if(nummer == temp) {
						messung = aqMessung.getH2_List().get(i);
						break;
					}
				}
				break;
			case 1 :
				for(int i=0;i<aqMessung.getGeo_List().size();i++) {
					int temp = aqMessung.getGeo_List().get(nr).getNr();
					int nummer = aqMessung.getGeo_List().get(i).getNr();
					if(nummer == temp) {
						messung = aqMessung.getGeo_List().get(i);
						break;
					}
				}
				break;
			case 2 :
				for(int i=0;i<aqMessung.getDM_List().size();i++) {
					int temp = aqMessung.getDM_List().get(nr).getNr();
					int nummer = aqMessung.getDM_List().get(i).getNr();
					if(nummer == temp) {
						messung = aqMessung.getDM_List().get(i);
						break;
					}
				}
				break;
		}
		// setChart is called even when no entry matched, passing null.
		chartPanel.setChart(messung);	
	}
	
	
	/**
	 * Refreshes the panels from aqMessung: with data, the chart is reset and the info panel
	 * refilled and reselected; without data, chart and info panel are cleared and the selected
	 * measurement dropped.
	 */
	private void updateAll() {
		if(aqMessung != null) {
			if(chartPanel != null) {
				// The chart reset is queued on the event thread because updateAll can be reached
				// from the worker thread reading the device.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						chartPanel.setChart(null);
					}
				});
			}
			if(this.infoPanel != null) {
				this.infoPanel.addMeasures(aqMessung);
				infoPanel.updateSelection();
			}
		// Loaded data enables the menu items that lockMenue disabled.
		unlockMenue();
		}
		else {
			if(chartPanel != null) {
				chartPanel.clear();
			}
			if(infoPanel != null) {
				infoPanel.clear();
			}
			messung = null;
		}
		this.updateUI();
	}
	
	/**
	 * Asks an OK/Cancel question with localized texts and returns the JOptionPane result code, for
	 * example OK_OPTION when the user confirms.
	 */
	private int getLanguageUserSelection() {
		String titleSelection = LocationTransform.getInstance().getLangKey("MainPanelLanguageUserSelectionTitle");
		String messageSelection = LocationTransform.getInstance().getLangKey("MainPanelLanguageUserSelectionMessage");
		int erg = JOptionPane.showConfirmDialog(this, messageSelection, titleSelection, JOptionPane.OK_CANCEL_OPTION);
		return erg;
	}
	
	
	/**
	 * true shows the status bar with an indeterminate progress bar and wait cursor; false hides
	 * it, returns the bar to determinate mode and restores the default cursor; the label is set to
	 * text either way.
	 */
	private void showProgressInformation(boolean value, String text) {
		statusBar.setVisible(value);
		statusBar.setInfoLabelText(text);
		if(value) {
			statusBar.setProcesBarInd();
			setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		}
		else {
			statusBar.setProcesBarUnInd();
			setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));		
		}
	}

	/**
	 * Closes the shared connection only if one exists and is open, so it can be called repeatedly
	 * and before any connection was made.
	 */
	private void closeSerialConnection() {
		if(connection != null && connection.isOpen()) {
			connection.closeConnection();
		}
	}



	@Override
	public void run() {
		if(threadSelection == SEL_LANGUAGE) {
			// The language pack dialog is opened from this thread; afterwards progress is hidden
			// and any connection the dialog's callbacks opened is closed.
			openLanguagePackDialog();
			this.showProgressInformation(false,"");
			this.closeSerialConnection();
		}
		if(threadSelection == SEL_SERIAL)  {
			try {
				startSerialConnection_v2();
				this.closeSerialConnection();
				this.showProgressInformation(false,"");
			} catch (AquaM300SetAsciException e) {
				this.closeSerialConnection();
				this.showProgressInformation(false, "");
				String message = LocationTransform.getInstance().getLangKey("MainPanelActionCommandGetListAsciException");
				String frameText = LocationTransform.getInstance().getLangKey("MainPanelActionCommandGetListAsciExceptionTitel");
				JOptionPane.showMessageDialog(null, message , 
						frameText, JOptionPane.ERROR_MESSAGE);
			}
		}
		if(threadSelection == SEL_DEVICEINFORMATION) {
			this.getDeviceInformation();
		}
	}

	
	@Override
	public void clearChartPanel() {
		if(this.chartPanel != null) chartPanel.clear();	
	}

	
	@Override
	public void setProgressLabelText(String text) {
		statusBar.setInfoLabelText(text);		
	}

	
	@Override
	public void updateActualReading(int actValue, int totalValues) {
		// With totalValues 0 the double division gives infinity, or NaN when actValue is also 0,
		// and the int cast turns these into Integer.MAX_VALUE or 0.
		double temp = (100.0 / totalValues) * actValue;
		int status = (int)Math.ceil(temp);
		statusBar.setProgressValue(status);
	}

	
	@Override
	public void changeMeasurementNames(int type, int nr, String listName, String newName) {
		// The currently charted measurement reference is dropped as part of the rename.
		messung = null;
		switch(type) {
		case 0 :
			for(int i=0;i<aqMessung.getH2_List().size();i++) {
				int nummer = aqMessung.getH2_List().get(i).getNr();
				if(nummer == nr) {
					aqMessung.getH2_List().get(i).setStringDate(newName);
					break;
				}
			}
			break;
		case 1 :
			for(int i=0;i<aqMessung.getGeo_List().size();i++) {
				int nummer = aqMessung.getGeo_List().get(i).getNr();
				if(nummer == nr) {
					aqMessung.getGeo_List().get(i).setStringDate(newName);
					break;
				}
			}
			break;
		case 2 :
			for(int i=0;i<aqMessung.getDM_List().size();i++) {
				int nummer = aqMessung.getDM_List().get(i).getNr();
				if(nummer == nr) {
					aqMessung.getDM_List().get(i).setStringDate(newName);
					break;
				}
			}
			break;
		}
		// The info panel list is refreshed with the new name even when no entry matched.
		infoPanel.updateScrollpane(type, newName);	
	}


	@Override
	public Vector<Integer> getSupportedCodePagesFromDevice() {
		Vector<Integer> codePages = null;
		// Any earlier connection is closed first so the new one can claim the port.
		this.closeSerialConnection();
		try {
			this.connection = new SerialIoEventConnection(
						new SerialParametersTest());
			this.device = null;
			if(this.device == null)
				this.device = new AquaM300Connector(this.connection,  MainPanel.SOFTWARE_VERSION);
			this.device.initConnection();
			codePages = this.device.getSupportedCodePages();

		} catch (AquaM300CommunicationError e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} catch (SerialConnectionException e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} 
		return codePages;
	}
	
	
	@Override
	public HashMap<String, LanguagePackItem> getLanguagePackItemsFromFile(String path) {
		LanguagePack lg = null;
		HashMap<String, LanguagePackItem> tmpMapFile = null;
		try {
			lg = LangPackSaver.loadFromFile(path);
			if(lg == null) return tmpMapFile;
			int type = lg.getVersion().getType();
			if(type == MainPanel.SOFTWARE_VERSION) {
				tmpMapFile = lg.getItemsMap();
			}
			else {
				tmpMapFile = null;
			}
		} catch (NotSupportedFileVersionException | IOException e) {
			return tmpMapFile;
		}
		return tmpMapFile;
	}
	
	
	@Override
	public HashMap<String, LangDef> getLanguagePackItemsFromDevice() {
		HashMap<String, LangDef> tmpMapDevice = new HashMap<String, LangDef>();
		this.closeSerialConnection();
		try {
			this.connection = new SerialIoEventConnection(
						new SerialParametersTest());
			this.device = null;
			if(this.device == null)
				this.device = new AquaM300Connector(this.connection,  MainPanel.SOFTWARE_VERSION);
			this.device.initConnection();
			tmpMapDevice = this.device.getLanguages();
		} catch (AquaM300CommunicationError e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} catch (SerialConnectionException e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} 
		return tmpMapDevice;
	}

	
	@Override
	public void sendLanguagesToDevice(HashMap<String, LanguagePackItem> langs, LanguagePackProgressInterface langDialogInterface) {
		this.closeSerialConnection();
		this.langDialogInterface = langDialogInterface;
		try {
			this.connection = new SerialIoEventConnection(
						new SerialParametersTest());
			this.device = null;
			if(this.device == null)
				this.device = new AquaM300Connector(this.connection,  MainPanel.SOFTWARE_VERSION);
			this.device.initConnection();
			AquaDeviceVersion version = this.device.getDeviceVersion();
			// Without a device version nothing is sent and only a console message is printed; the
			// dialog receives no error.
			if(version != null) {
				this.device.sendLanguages(langs, version.getType(), this.langDialogInterface);
			}
			else System.out.println("ERROR ! - Device Version null");
		} catch (AquaM300CommunicationError e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} catch (SerialConnectionException e) {
			this.closeSerialConnection();
			this.showSerialException(e.getMessage());
		} 
	}
}
