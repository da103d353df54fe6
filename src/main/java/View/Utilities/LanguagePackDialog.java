/*
 * Shows the languages stored on a device in the left table and the languages in a language pack
 * file in the right table. Users move file languages into the device list and then send that list
 * to the device. Construction builds the layout, reloads the last saved file path without asking
 * and then shows the dialog. Read and write jobs run on a new thread that executes this object's
 * run method, which picks its job from threadSelection, set just before start. The maps
 * langFromDevice and langFromFile back both tables, and compareTables rebuilds the file table's
 * status map from them after most edits.
 */
package View.Utilities;

import Model.ExtensionFileFilter;
import Model.Language.LocationTransform;
import Model.ListenerInterface.LanguagFileInterface;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.Properties.ProgramProperties;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.Event.PropertyChangeEvent;
import Model.Text.LangPack.Event.PropertyChangedListener;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.LangPack.PropertyTable;
import Model.Text.LangPack.PropertyTableModel;

import View.StatusBar.AquaM300StatusBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as its own button listener, table double-click listener, background job (Runnable) and
 * write-progress receiver, so every callback shares the fields below.
 */
public class LanguagePackDialog extends JDialog implements Runnable, ActionListener, PropertyChangedListener, LanguagePackProgressInterface{

	/*
	 *  attributes declaration section
	 */
	public static final int COLUMN_WIDTH_FLAGS = 80;

	/**
	 * moveFromLangFileTableToDeviceTable refuses to add a language once the device table has this
	 * many rows or more. The message shown then names the same number as fixed text.
	 */
	public static final int MAX_LANGUAGE_ENTRYS_IN_DEVICE = 14;

	/**
	 * Values for threadSelection that tell run whether to read from or write to the device.
	 */
	private static final int READ_LANGUAGES = 1;
	private static final int WRITE_LANGUAGES = 2;

	private JPanel tablePanelLeft;
	private JPanel tablePanelRight;
	private PropertyTable leftTable;
	private PropertyTable rightTable;

	/**
	 * Null until a file is loaded. The "<<" action and getSelectedLanguagesForDevice look up file
	 * items here by the key taken from the device list.
	 */
	private HashMap<String, LanguagePackItem> langFromFile; //['isoCode', LanguagePackItem Object]
	/**
	 * Null until the first device read returns a map. A non-null value is how the open-file and
	 * "<<" handlers tell that the device has already been read.
	 */
	private HashMap<String, LangDef> langFromDevice;		    //['isoCode', LangDef Object]

	private LanguagFileInterface langInterface;

	private AquaM300StatusBar statusBar;
	private JLabel labelCurrentFilePath;

	private JButton btTakeOne;
	private JButton btDeleteEntryFromDeviceTable;
	private JButton btOpenLanguageFile;
	private JButton btCloseDialog;
	private JButton btWriteToDevice;
	private JButton btReadFromDevice;

	/**
	 * Code pages the device reported. While it is null, checkCodePages rejects every code page.
	 */
	private Vector<Integer> availableCodePagesOnDevice;
	/**
	 * Starts as an empty string and is replaced by the saved property "LastOpenPathLanguageFile"
	 * when that key exists.
	 */
	private String lastOpeningPath;
	/**
	 * The left table's row height before any model is set. Tables later use (h / 3) * 4, so 16
	 * gives 5 * 4 = 20, and 17 also gives 20 because the division is done first.
	 */
	private int tableRowHeight;
	/**
	 * Written by startReadingThread or startWritingThread just before the thread starts, and read
	 * once at the top of run.
	 */
	private int threadSelection;
	/**
	 * True only during the automatic load at construction. It suppresses the empty-file message
	 * there and is cleared after the first fill, or at once when no path is saved.
	 */
	private boolean firstStart;


	/*
	 * constructor section
	 */

	public LanguagePackDialog(LanguagFileInterface langInterface){
		// Each constructor stores the interface before jbInit, because jbInit already loads the
		// saved file through it.
		super();
		try {
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception exc) {
			// Exceptions from building the dialog are only logged and not rethrown, so the caller
			// still gets a dialog object.
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode",exc);
		}

	}

	public LanguagePackDialog(Dialog owner, boolean modal, LanguagFileInterface langInterface) {
		super(owner,modal);
		try {
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception exc) {
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode",exc);
		}

	}

	public LanguagePackDialog(Window owner, ModalityType modalityType, LanguagFileInterface langInterface) {
		super(owner,modalityType);
		try {
			this.langInterface = langInterface;
			jbInit();
		} catch (Exception exc) {
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode",exc);
		}

	}

	public LanguagePackDialog(Frame owner,boolean modal, LanguagFileInterface langInterface){

		super(owner, modal);

		try {
			this.langInterface = langInterface;
			jbInit();

		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode",exc);
		}
	}

	/*
	 *  methods section
	 */

	private void jbInit() throws Exception {

		lastOpeningPath = "";
		firstStart = true;

		// Every visible text comes from LocationTransform by key, and a literal text is passed
		// with each key.
		String tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceCaption", "Im Gerät gespeichert");

		tablePanelLeft = new JPanel(new BorderLayout());
		tablePanelLeft.setBorder(BorderFactory.createTitledBorder(tmp));
		leftTable = new PropertyTable();
		leftTable.addPropertyChangedListener(this);
		leftTable.validate();

		// Taken before any model is set, so every later row height is derived from the default
		// height.
		tableRowHeight = leftTable.getRowHeight();

		JScrollPane scroll1 = new JScrollPane();
		scroll1.getViewport().setView(leftTable);


		JPanel buttonPanLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));

		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonDelete", "Eintrag Löschen");
		btDeleteEntryFromDeviceTable = new JButton(tmp);
		// Delete and write stay disabled until a device read or a file load turns them on.
		btDeleteEntryFromDeviceTable.setEnabled(false);
		buttonPanLeft.add(btDeleteEntryFromDeviceTable);

		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonReadout", "Auslesen");
		btReadFromDevice = new JButton(tmp);
		buttonPanLeft.add(btReadFromDevice);

		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelDeviceButtonWrite", "Übertragen");
		btWriteToDevice = new JButton(tmp);
		btWriteToDevice.setEnabled(false);
		buttonPanLeft.add(btWriteToDevice);

		GridBagConstraints gbc = new GridBagConstraints();

		tablePanelLeft.add(scroll1, BorderLayout.CENTER);
		tablePanelLeft.add(buttonPanLeft, BorderLayout.SOUTH);
		tablePanelLeft.validate();

		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelFileCaption", "In Sprachdatei verfügbar");

		tablePanelRight = new JPanel(new BorderLayout());
		tablePanelRight.setBorder(BorderFactory.createTitledBorder(tmp));
		rightTable = new PropertyTable();
		rightTable.addPropertyChangedListener(this);
		rightTable.validate();
		JScrollPane scroll2 = new JScrollPane();
		scroll2.getViewport().setView(rightTable);

		JPanel buttonPanRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tmp = LocationTransform.getInstance().getLangValue("LanguagePackPanelFileButtonOpenLangFile", "Datei öffnen");
		btOpenLanguageFile = new JButton(tmp);
		buttonPanRight.add(btOpenLanguageFile, gbc);
		labelCurrentFilePath = new JLabel("");
		buttonPanRight.add(labelCurrentFilePath);

		tablePanelRight.add(scroll2, BorderLayout.CENTER);
		tablePanelRight.add(buttonPanRight, BorderLayout.SOUTH);
		tablePanelRight.validate();

		JPanel midPan = new JPanel(new GridBagLayout());
		// Moves the language selected in the right table into the device table, the same as a
		// double-click on that row.
		btTakeOne = new JButton("<<");

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(20, 5, 5, 5);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;

		midPan.add(btTakeOne, gbc);

		// Three columns in one row. The device table, the "<<" column and the file table get
		// horizontal weights 0.8, 0 and 0.2.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 1, 1, 0);
		gbc.weightx = 0.8;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;

		mainPanel.add(tablePanelLeft, gbc);

		gbc.insets = new Insets(1, 5, 1, 5);
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;

		mainPanel.add(midPan, gbc);

		gbc.insets = new Insets(1, 0, 1, 1);
		gbc.weightx = 0.2;
		gbc.weighty = 1.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;

		mainPanel.add(tablePanelRight, gbc);

		JPanel butPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		tmp = LocationTransform.getInstance().getLangValue("LanguageParserMainPanelButtonClose", "Schließen");
		btCloseDialog = new JButton(tmp);
		butPan.add(btCloseDialog);

		statusBar = new AquaM300StatusBar(400,20);

		setLayout(new BorderLayout());
		// The two tables sit at the top, the close button row below them and the status bar at the
		// bottom.
		getContentPane().add(mainPanel, BorderLayout.NORTH);
		getContentPane().add(butPan, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		btTakeOne.addActionListener(this);
		btWriteToDevice.addActionListener(this);
		btReadFromDevice.addActionListener(this);
		btOpenLanguageFile.addActionListener(this);
		btCloseDialog.addActionListener(this);
		btDeleteEntryFromDeviceTable.addActionListener(this);

		tmp = LocationTransform.getInstance().getLangValue("LanguageParserDialogCaption", "Sprachpaket übertragen");
		setTitle(tmp);
		setResizable(false);

		pack();

		// Centres the packed dialog on the screen. For example, a 1920-pixel screen and an
		// 800-pixel dialog give x = 960 - 400 = 560.
		Dimension dim = getSize();
		if (dim != null) {
			int sizex = (int) dim.getWidth();
			int sizey = (int) dim.getHeight();

			this.setLocation(((Toolkit.getDefaultToolkit().getScreenSize().width) / 2) - (sizex / 2),
				((Toolkit.getDefaultToolkit().getScreenSize().height) / 2) - (sizey / 2));
		}

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		//read language file information automatically
		loadLanguagePackFileAutomatic();

		statusBar.setVisible(true);
		// For a modal dialog, Swing's setVisible(true) blocks until the dialog closes, so such a
		// constructor returns only after the user closes it.
		setVisible(true);

	}

	/**
	 * With true, it shows the text with an indeterminate bar and a wait cursor. With false, it
	 * switches to a determinate bar and the default cursor. It repacks each time so the dialog
	 * fits the new status text.
	 */
	private void showProgressInformation(boolean value, String text){

		statusBar.setInfoLabelText(text);

		if(value){
			statusBar.setProcesBarInd();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else{
			statusBar.setProcesBarUnInd();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		this.pack();

	}

	/**
	 * Returns true only when the device reports both its code pages and a non-empty language map.
	 * On false the caller skips compareTables.
	 */
	private boolean loadLanguagePackFromDevice(){

		availableCodePagesOnDevice = langInterface.getSupportedCodePagesFromDevice();
		langFromDevice = langInterface.getLanguagePackItemsFromDevice();

		if(availableCodePagesOnDevice != null && langFromDevice != null){

			// All buttons are disabled while the left model is replaced and re-enabled afterwards.
			// Write, and delete, then follow whether a file with items is loaded.
			unlockButtons(false);

			PropertyTableModel mod = new PropertyTableModel(langFromDevice);
			leftTable.clearSelection();
			// The device table always gets an empty status map. Only the file table receives
			// statuses from compareTables.
			leftTable.setCompareVector(new HashMap<>());
			leftTable.setModel( mod );
			resetColumnWidthForTables();
			leftTable.setRowHeight((tableRowHeight / 3) * 4);
			leftTable.updateUI();

			unlockButtons(true);

			if(langFromFile != null && !langFromFile.isEmpty()){
				btDeleteEntryFromDeviceTable.setEnabled(true);
				btWriteToDevice.setEnabled(true);
			}
			else{
				// With no file loaded, write is turned off again, but delete stays enabled from
				// unlockButtons(true).
				btWriteToDevice.setEnabled(false);
			}

			// An empty device list shows a hint and ends with false, so no comparison runs for it.
			if(langFromDevice.isEmpty()){
				String message = LocationTransform.getInstance().getLangValue("LanguageParserReadDeviceNoLanguagesMessage", "Die im Gerät vorhandenen Sprachen konnten nicht ermittelt werden\nFügen Sie aus der Sprachdatei welche hinzu");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserReadDeviceNoLanguagesFrameText", "Info");
				JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
			}
			else{
				return true;
			}

		}
		else{
			// Reached when either device query returns null. Error message, then false.
			String message = LocationTransform.getInstance().getLangValue("LanguageParserEmptyCodepageVector", "Die Sprachunterstützung des Geräts konnte nicht gelesen werden.");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyCodepageVectorFrameText", "Fehler");
			JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
		}

		return false;
	}

	/**
	 * Loads the saved file without a chooser. The return value of the fill is ignored, so an
	 * invalid saved path just leaves the right table empty.
	 */
	private void loadLanguagePackFileAutomatic(){

		if(ProgramProperties.getInstance().containsKey("LastOpenPathLanguageFile")){
			lastOpeningPath = (String) ProgramProperties.getInstance().get("LastOpenPathLanguageFile");
		}

		if(lastOpeningPath != ""){
			fillRightTableWithLanguageObjectFromFile(lastOpeningPath);
		}
		else{
			// With no saved path, firstStart is cleared here, because no fill will clear it. A
			// later empty file then produces the message.
			firstStart = false;
		}
	}

	/**
	 * Returns the chooser result, such as JFileChooser.APPROVE_OPTION. The chosen path is kept in
	 * lastOpeningPath in every case, but saved to the properties only when the file gives at least
	 * one item.
	 */
	private int loadLanguagePackFile(){

		ExtensionFileFilter fileFilter1 = new ExtensionFileFilter("pkg", "LanguagePack File");
		JFileChooser fc;

		if(ProgramProperties.getInstance().containsKey("LastOpenPathLanguageFile")){
			lastOpeningPath = (String) ProgramProperties.getInstance().get("LastOpenPathLanguageFile");
		}

		// A blank path opens the chooser in the program's working directory instead.
		if(lastOpeningPath.trim().isEmpty()){
			fc = new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());
		}
		else{
			fc = new JFileChooser(lastOpeningPath);
		}

		// The "All files" choice is removed, so the .pkg filter added next is the only one
		// offered.
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(fileFilter1);

		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			String projectFilePath = fc.getSelectedFile().getPath();

			lastOpeningPath = projectFilePath;

			if(!projectFilePath.isEmpty() && (fc.getFileFilter() instanceof ExtensionFileFilter)){
				String ext = ((ExtensionFileFilter)fc.getFileFilter()).getExtension();
				if(ext.equals(fileFilter1.getExtension())){
					if(fillRightTableWithLanguageObjectFromFile(projectFilePath)){
						ProgramProperties.getInstance().put("LastOpenPathLanguageFile", lastOpeningPath);
					}
				}
			}
		}

		return returnVal;
	}

	/**
	 * Shows the path, asks langInterface for the file's items, and rebuilds the right table. It
	 * returns true only for a non-null, non-empty map. The status map is reset to empty here, so
	 * the caller must run compareTables to get statuses.
	 */
	public boolean fillRightTableWithLanguageObjectFromFile(String path){

		boolean isFileValid = false;

		// The label is limited to the left table's width minus 50. For example, a 450-pixel table
		// gives a 400-pixel label.
		int width  = (int)leftTable.getSize().getWidth() - 50;
		Dimension d = new Dimension(width, labelCurrentFilePath.getHeight());

		labelCurrentFilePath.setText(path);
		labelCurrentFilePath.setMaximumSize(d);
		labelCurrentFilePath.setPreferredSize(d);
		labelCurrentFilePath.revalidate();

		langFromFile = langInterface.getLanguagePackItemsFromFile(path);

		if(langFromFile != null && !langFromFile.isEmpty()){
			PropertyTableModel mod = new PropertyTableModel(langFromFile);
			rightTable.clearSelection();
			rightTable.setCompareVector(new HashMap<>());
			rightTable.setModel( mod );
			resetColumnWidthForTables();
			rightTable.setRowHeight((tableRowHeight / 3) * 4);
			rightTable.updateUI();

			isFileValid = true;
		}
		else{
			rightTable.setCompareVector(new HashMap<>());
			// An empty DefaultTableModel with no columns replaces the old rows. compareTables then
			// ignores this table because its model is not a PropertyTableModel.
			rightTable.setModel( new DefaultTableModel(0,0) );
			resetColumnWidthForTables();
			rightTable.setRowHeight((tableRowHeight / 3) * 4);
			rightTable.updateUI();
			if(!firstStart){
				String message = LocationTransform.getInstance().getLangValue("LanguageParserEmptyFileMessage", "Die zu öffnende Datei enthielt leider keine Datensätze die angezeigt werden können.");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyFileFrameText", "Achtung");
				JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		firstStart = false;
		this.pack();

		return isFileValid;
	}

	/**
	 * Fixes the first column of each table at 80 pixels by making its minimum and maximum width
	 * equal. It must run after every setModel, because JTable rebuilds its columns for a new model
	 * by default. The column-count check skips models with no columns.
	 */
	private void resetColumnWidthForTables(){

		if(rightTable != null && rightTable.getColumnCount() > 0){
			rightTable.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FLAGS);
			rightTable.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FLAGS);
		}
		if(leftTable != null && leftTable.getColumnCount() > 0){
			leftTable.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FLAGS);
			leftTable.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FLAGS);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The checks are separate ifs on the event source, and each click matches at most one
		// button.
		if(e.getSource() == btReadFromDevice ){

			startReadingThread();
		}

		if(e.getSource() == btWriteToDevice){

			startWritingThread();
		}

		if(e.getSource() == btOpenLanguageFile){

			// After a device read, loading another file first needs confirmation. The maps are
			// then cleared in place before the chooser opens.
			if(langFromDevice != null){

				String message = LocationTransform.getInstance().getLangValue("LanguageParserListResetMessage", "Beim Laden einer neuen Sprachdatei werden\ndie Spracheinstellungen zurückgesetzt !\nMöchten Sie Fortfahren?");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserListResetFrameText", "Achtung");

				int answer = JOptionPane.showConfirmDialog(null,
						   message,
						   frameText,
						   JOptionPane.YES_NO_OPTION);

				if(answer == JOptionPane.YES_OPTION){
					if(langFromDevice != null) langFromDevice.clear();
					if(langFromFile != null) langFromFile.clear();

					if(loadLanguagePackFile() == JFileChooser.APPROVE_OPTION){
						if(langFromFile != null){
							// The device is read again on its own thread. After a successful read,
							// run compares the tables again.
							startReadingThread();
							compareTables(rightTable, leftTable);
						}
						// These two buttons are enabled on approval even when the chosen file gave
						// no items.
						btDeleteEntryFromDeviceTable.setEnabled(true);
						btWriteToDevice.setEnabled(true);
					}
					else{
						// No new file: the cleared lists are shown, so no row points into them.
						leftTable.setModel(new PropertyTableModel(langFromDevice));
						rightTable.setModel(new DefaultTableModel(0,0));
						resetColumnWidthForTables();
					}
				}
			}
			else{
				// The device has not been read yet, so only the file table is replaced. The
				// comparison needs PropertyTableModels in both tables to do anything.
				loadLanguagePackFile();
				compareTables(rightTable, leftTable);
			}
		}

		if(e.getSource() == btCloseDialog){
			this.dispose();
		}

		if(e.getSource() == btDeleteEntryFromDeviceTable){
			deleteDataset();
		}
		if(e.getSource() == btTakeOne){
			moveFromLangFileTableToDeviceTable();
			compareTables(rightTable, leftTable);
		}
	}

	private void startReadingThread(){

		// Each click starts a fresh thread. threadSelection is set before start so that run sees
		// the right job.
		Thread readLanguages = new Thread(this,"readLanguageThread");
		threadSelection = READ_LANGUAGES;
		readLanguages.start();

	}
	private void startWritingThread(){

		Thread writeLanguages = new Thread(this,"writeLanguageThread");
		threadSelection = WRITE_LANGUAGES;
		writeLanguages.start();

	}

	/**
	 * Deletes the selected device row after a yes/no question. With no selection nothing happens.
	 */
	private void deleteDataset(){

		int row = leftTable.getSelectedRow();

		if(row > -1){

			String message = LocationTransform.getInstance().getLangValue("LanguageParserDeleteDialogMessageText", "Soll der Datensatz\ngelöscht werden?");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserDeleteDialogFrameText", "Löschen");

		    int answer = JOptionPane.showConfirmDialog(null,message,frameText,JOptionPane.YES_NO_OPTION);
		    if(answer == JOptionPane.YES_OPTION){

		    	// The selected view row is used directly as an index into the model's entry
		    	// vector, so this relies on the table showing rows in vector order.
		    	Vector<Entry<Object,Object>> vec = ((PropertyTableModel)leftTable.getModel()).getPropertieVector();

		    	String key = (String) vec.get(row).getKey();
		    	if(key != ""){
		    		// The entry is removed from both the model vector and langFromDevice, so the
		    		// table and the map that is later sent agree.
		    		vec.remove(row);
		    		langFromDevice.remove(key);
		    	}

		    	((PropertyTableModel)leftTable.getModel()).fireTableDataChanged();

		    	// Recomputing statuses lets the deleted language count as available in the file
		    	// table again.
		    	compareTables(rightTable,leftTable);
			}
		}
	}

	/**
	 * Checks run in this order: device limit, a selected file row, a device read done, no
	 * duplicate, then a supported code page. A message is shown at the first check that fails.
	 */
	private void moveFromLangFileTableToDeviceTable(){

		if(leftTable.getRowCount() >= MAX_LANGUAGE_ENTRYS_IN_DEVICE){

			String message = LocationTransform.getInstance().getLangValue("LanguageParserLimitDeviceEntrysMessage", "Achtung!\nEs können nicht mehr als 14 Sprachen im Gerät verwaltet werden.\nBitte löschen Sie zuerst eine Sprache aus der Geräteliste");
			String frameText = LocationTransform.getInstance().getLangValue("LanguageParserLimitDeviceEntrysFrameText", "Speicherlimit");

			JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
		}
		else{

			int row = rightTable.getSelectedRow();

			if(row > -1){

				// Column 1 of the file table holds the key used in both maps, for example an ISO
				// code such as "de".
				String rightKey = (String)rightTable.getValueAt(row, 1);

				if(langFromDevice != null){
					if(!langFromDevice.containsKey(rightKey)){
						LanguagePackItem tmpItem = langFromFile.get(rightKey);
						if(checkCodePages(tmpItem.getLangDef().getCodepage().get())){
							// The device map stores the file item's LangDef, and the left model is
							// rebuilt from the whole map so the new row appears.
							langFromDevice.put(rightKey, langFromFile.get(rightKey).getLangDef());
							leftTable.setModel(new PropertyTableModel(langFromDevice));
							resetColumnWidthForTables();
						}
						else{
							String message = LocationTransform.getInstance().getLangValue("LanguageParserInvalidCodePageMessage", "Das Gerät unterstützt die Codepage Version der Sprache nicht.\nUm die Sprache zu verwenden muss ein Update am Gerät vorgenommen werden");
							String frameText = LocationTransform.getInstance().getLangValue("LanguageParserInvalidCodePageFrameText", "Ungültige Codepage");
							JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
						}
					}
					else{
						String message = LocationTransform.getInstance().getLangValue("LanguageParserDuplicateEntryMessage", "Achtung!\n Die ausgewählte Sprache ist schon im Gerät vorhanden.");
						String frameText = LocationTransform.getInstance().getLangValue("LanguageParserDuplicateEntryFrameText", "Doppelte Sprache");
						JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else{
					String message = LocationTransform.getInstance().getLangValue("LanguageParserEmptyLanguageListMessage", "Bitte lesen Sie zuerst die vorhandenen Sprachen aus dem Gerät aus");
					String frameText = LocationTransform.getInstance().getLangValue("LanguageParserEmptyLanguageListFrameText", "Leere Liste");
					JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else{
				String message = LocationTransform.getInstance().getLangValue("LanguageParserNoEntrySelectedMessage", "Bitte wählen Sie zuerst in der rechten Tabelle einen Spracheintrag aus.");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserNoEntrySelectedFrameText", "Kein Eintrag ausgewählt");
				JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Linear search of the device's code pages. With [1, 3], code page 3 gives true and 2 gives
	 * false. A null list gives false.
	 */
	private boolean checkCodePages(int codepage){

		boolean retValue = false;
		int deviceCodepage;

		if(availableCodePagesOnDevice != null){
			Enumeration<?> e = availableCodePagesOnDevice.elements();
			while(e.hasMoreElements()){

				deviceCodepage = (Integer) e.nextElement();
				if(deviceCodepage == codepage){
					retValue = true;
					break;
				}
			}
		}

		return retValue;
	}

	/**
	 * This builds the status map for the file table, which PropertyTable uses for display. If
	 * the file table is empty or either table does not use a PropertyTableModel, the map is left
	 * unchanged.
	 */
	private void compareTables(PropertyTable langFileTable, PropertyTable langDeviceTable){

		// Statuses are computed only when the file table holds rows from a PropertyTableModel.
		if(langFileTable != null && langFileTable.getRowCount() > 0 && (langFileTable.getModel() instanceof PropertyTableModel)){

			Object tableModel = langFileTable.getModel();

			PropertyTableModel prop = (tableModel != null && tableModel instanceof PropertyTableModel) ? (PropertyTableModel) tableModel : null;

			if(prop == null) return;

			Vector<Entry<Object,Object>> vecFile = prop.getPropertieVector();

			if(vecFile != null && !vecFile.isEmpty()){

				tableModel = langDeviceTable.getModel();

				prop = (tableModel != null && tableModel instanceof PropertyTableModel) ? (PropertyTableModel) tableModel : null;

				if(prop == null) return;

				Vector<Entry<Object,Object>> vecDevice = prop.getPropertieVector();

				// An empty device list marks every file language by its code page alone.
				if(vecDevice != null){
					boolean foundFlag;
					// The map is rebuilt from scratch on each call, so statuses of languages that
					// are no longer in the file disappear.
					HashMap<String,Integer> compareVector = new HashMap<String,Integer>(vecFile.size());
					Iterator<Entry<Object,Object>> iter1 = vecFile.iterator();
					while(iter1.hasNext()){
						foundFlag = true;							//0 = available, 1 = already in device, 2 = codepage not supported
						Entry<Object,Object> ent1 = iter1.next();

						LanguagePackItem tmpL2 = (LanguagePackItem)ent1.getValue();

						// The code-page check runs first and the device check second, so a later
						// put replaces an earlier one. For example, an unsupported language
						// already on the device ends as 1, not 2.
						if(!checkCodePages(tmpL2.getLangDef().getCodepage().get())){
							foundFlag = false;
							compareVector.put(ent1.getKey().toString(), new Integer(2));
						}
						Iterator<Entry<Object,Object>> iter2 = vecDevice.iterator();
						while(iter2.hasNext()){

							Entry<Object,Object> ent2 = iter2.next();
							// Keys are compared as strings, so the file and device maps must use
							// the same key text for a match.
							if(ent2.getKey().toString().equals(ent1.getKey().toString())){
								foundFlag = false;
								compareVector.put(ent1.getKey().toString(), new Integer(1));
								break;
							}
						}
						if(foundFlag) compareVector.put(ent1.getKey().toString(), new Integer(0));
					}
					langFileTable.setCompareVector(compareVector);
					langFileTable.updateUI();
				}
			}
		}
	}

	/*
	 * collects the file items for all languages in the device list
	 */
	public HashMap<String,LanguagePackItem> getSelectedLanguagesForDevice(){

		// Returns null when either map is null. Otherwise it maps each device language's ISO code
		// to the file item with that code. A device language missing from the file maps to null,
		// because HashMap.get returns null for an absent key.
		HashMap<String, LanguagePackItem> langs = new HashMap<String, LanguagePackItem>();

		if(langFromDevice != null && langFromFile != null){
			Set<Entry<String,LangDef>> entr = langFromDevice.entrySet();
			if(entr != null){
				String isoCode;
				LangDef lang;
				Iterator<Entry<String,LangDef>> iter = entr.iterator();
				while(iter.hasNext()){

					lang = iter.next().getValue();
					isoCode = lang.getIsoCode();
					if(isoCode != ""){
						langs.put(isoCode, langFromFile.get(isoCode));
					}
				}
			}
		}else
			return null;

		return langs;
	}

	@Override
	public void propertyChanged(PropertyChangeEvent e) {

		//jTable event handling mouse listener
	    if ((e.getSource() == rightTable) && e.getClickCount() == 2){

	    	// A double-click on a file row does the same as the "<<" button.
	    	moveFromLangFileTableToDeviceTable();
	    	compareTables(rightTable, leftTable);
	    }
	}

	@Override
	public void run() {

		// Read job: progress on, load from the device, compare only on success, progress off.
		if(threadSelection == READ_LANGUAGES){

			String statusText = LocationTransform.getInstance().getLangKey("LanguagePackReadLanguageStatusText");

			showProgressInformation(true, statusText);
			if(loadLanguagePackFromDevice()) compareTables(rightTable,leftTable);
			showProgressInformation(false,"");
		}

		if(threadSelection == WRITE_LANGUAGES){

			HashMap<String,LanguagePackItem> langs = getSelectedLanguagesForDevice();

			if(langs != null){

				// At least five languages are required: 4 gives the error below and 5 starts the
				// transfer.
				if(langs.size() > 4){

					unlockButtons(false);

					String statusText = LocationTransform.getInstance().getLangKey("LanguagePackWriteLanguageStatusText");
					showProgressInformation(true, statusText);

					// Buttons stay disabled during the transfer. This dialog is passed as the
					// progress receiver, so updateScrollBarLanguageProgress is called during the
					// send.
					langInterface.sendLanguagesToDevice(langs,this);

					unlockButtons(true);

				}
				else{
					showProgressInformation(false,"");
					String message = LocationTransform.getInstance().getLangValue("LanguageParserLanguageSizeToSmallMessage", "Bitte wählen Sie mindestens 5 Sprachen zur Übertragung aus");
					String frameText = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyFrameText", "Fehler");
					JOptionPane.showMessageDialog(null,message,frameText,JOptionPane.ERROR_MESSAGE);
				}
			}
			else{
				showProgressInformation(false,"");
				String message = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyMessage", "Sprachdatei konnte nicht erstellt werden");
				String frameText = LocationTransform.getInstance().getLangValue("LanguageParserErrorLanguagePackEmptyFrameText", "Fehler");
				JOptionPane.showMessageDialog(null,message,frameText,JOptionPane.ERROR_MESSAGE);
			}

			// Every write path ends here with the progress display reset.
			showProgressInformation(false,"");
		}
	}

	@Override
	public void updateScrollBarLanguageProgress(int progress, int step) {

		// Each call adds progress to the bar's current value instead of setting it. For example, a
		// value of 30 with progress 10 becomes 40.
		statusBar.setProcesBarUnInd();
		statusBar.setStringPainted(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int new_progress = statusBar.getProgressValue() +  progress;
		statusBar.setProgressValue(new_progress);

		// When step equals 13, the bar is reset to 0, hides its text and goes back to
		// indeterminate, and the cursor returns to normal.
		if(step == 13){
			statusBar.setProgressValue(0);
			statusBar.setStringPainted(false);
			statusBar.setProcesBarInd();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Enables the buttons when unlock is true and disables them when it is false.
	 */
	private void unlockButtons(boolean unlock){

		// Covers all five action buttons. The close button is not included.
		btDeleteEntryFromDeviceTable.setEnabled(unlock);
		btOpenLanguageFile.setEnabled(unlock);
		btReadFromDevice.setEnabled(unlock);
		btTakeOne.setEnabled(unlock);
		btWriteToDevice.setEnabled(unlock);
	}

}
