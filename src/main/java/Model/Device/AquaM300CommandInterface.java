package Model.Device;

import Model.AquaM300Messung;
import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.GeoMessung;
import Model.H2Messung;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.MessListItem;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import java.util.HashMap;
import java.util.Vector;

/**
 * Interface for Device with functions for M300-Command
 */
public interface AquaM300CommandInterface {
	
	/**
	 * Init Connection
	 * @throws SerialConnectionException
	 * @throws AquaM300CommunicationError 
	 */
	public void initConnection () throws SerialConnectionException, AquaM300CommunicationError;
	
	/**
	 * Set Connection for Command
	 * @param connection
	 */
	public void setConnection (SerialIoEventConnection connection);
	
	
	/**
	 * End communication. Close all connections
	 */
	public void	communicationEnd();
	
	
	/**
	 * Get all the H2-Value (temperatur, pH, rH2)
	 * @return vector of H2-Messung
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<H2Messung> getH2Messungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	/**
	 * Get selected RedOx-Value
	 * @param list selected Vector of MessListItem
	 * @return vector of H2-Messung
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<H2Messung> getSelectedH2Messungen (Vector<MessListItem> list) throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	/**
	 * Get all the Electric Conduct(spezifisch elektrische leitfähigkeit)  (temperature, Conduct, Conduct solid)
	 * @return vector of GeoMessung
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<GeoMessung> getGeoMessungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	/**
	 * Get selected Electric Conduct(spezifisch elektrische leitfähigkeit)  (temperature, Conduct, Conduct solid)
	 * @param list selected Vector of MessListItem
	 * @return vector of GeoMessung
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<GeoMessung> getSelectedGeoMessungen (Vector<MessListItem> list) throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	
	/**
	 * Get Disolved Oxygen Value (Dissolved Oxygen: Electric (Sauerstoff))
	 * @return vector of DMMessung  (temperature, O2-Conecentration 1, O2-Conecentration 2 )
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<DMMessung> getDMMessungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	
	/**
	 * Get selected Disolved Oxygen Value (Dissolved Oxygen: Electric (Sauerstoff))
	 * @param list selected Vector of MessListItem
	 * @return vector of DMMessung  (temperature, O2-Conecentration 1, O2-Conecentration 2 )
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<DMMessung> getSelectedDMMessungen (Vector<MessListItem> list) throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	/**
	 * Get all Messungen
	 * @return Object of all Messungen (AquaM300Messung)
	 * @throws AquaM300SetAsciException
	 * @throws AquaM300CommunicationError 
	 */
	public AquaM300Messung getAlleMessungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError;
	
	
	
	
	/**
	 * Get Vector of MessListItems from conneted AquaM300-Station
	 * all possible messurements to get from Station
     *
	 * @return vector of MessListItems
	 */
	public Vector<MessListItem> getAllMessList () throws AquaM300CommunicationError;
	

	
	/**
	 * Get device getDeviceVersion from conneted device	 
	 * @return object of device version (AquaDeviceVersion)
	 * @throws AquaM300CommunicationError 
	 */
	public AquaDeviceVersion getDeviceVersion () throws AquaM300CommunicationError;
	
	/**
	 * Get Hardware Version from conneted device
	 * @return object of Hardware Version (AquaVersion)
	 * @throws AquaM300CommunicationError 
	 */
	public AquaVersion getHWVersion () throws AquaM300CommunicationError;	
	
	/**
	 * Get Software-Version from conneted device
	 * @return object of Software Version (AquaVersion)
	 * @throws AquaM300CommunicationError 
	 */
	public AquaVersion getSWVersion () throws AquaM300CommunicationError;
	
	
	
	/**
	 * Get type of connected device
	 *
	 * @return device type as int
	 * @throws AquaM300CommunicationError 
	 */
	public int getType () throws AquaM300CommunicationError;
	
	
	
	
	/**
	 * Get supported Codepages
	 * @return Vector of integers, see AquaCodepage.AQUA_CODEPAGE_...
	 * @throws AquaM300CommunicationError 
	 * @see AquaCodepage
	 */
	public Vector<Integer> getSupportedCodePages () throws AquaM300CommunicationError;
	
	
	
	/**
	 * Get supported PWG flag
     * @return supported PWG flag
	 */
	public boolean isPWGSupported ();
	
	
	/**
	 * Send help to device
	 * @param helpNr
	 * @param langDef
	 * @param help
	 * @throws AquaM300CommunicationError 
	 */
	public void	sendHelp (int helpNr, LangDef langDef, AquaHelp help) throws AquaM300CommunicationError;
	

	/**
	 * Send text to device
	 * @param langNr
	 * @param langDef
	 * @param text
	 * @throws AquaM300CommunicationError 
	 */
	public void	sendText (int langNr, LangDef langDef, AquaText text) throws AquaM300CommunicationError;
	
	
	/**
	 * Send languages to connected device
	 * 
	 * @param langPack
	 * @param langInterface 
	 * @throws AquaM300CommunicationError 
	 */
	public void	sendLanguagePack (LanguagePack langPack, LanguagePackProgressInterface langInterface) throws AquaM300CommunicationError;
	
	
		
	/**
	 * Get list of languages
	 * @return hash map with language names as key and language definition as value
	 * @throws AquaM300CommunicationError 
	 */
	public HashMap<String, LangDef> getLanguages() throws AquaM300CommunicationError;


	/**
	 * Send list of languages
	 * @param langs HashMap of languages
	 * @param vers version of landuage pack
	 * @param langInterface progress listener
	 * @throws AquaM300CommunicationError 
	 */
	public void	sendLanguages (HashMap<String,LanguagePackItem> langs, int vers, LanguagePackProgressInterface langInterface) throws AquaM300CommunicationError;

	
}
