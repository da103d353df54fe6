package Model.Device;

import Model.AquaM300Messung;
import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.Exceptions.AquaM300XMLParseException;
import Model.Exceptions.NotSupportedCodepageExceptions;
import Model.GeoMessung;
import Model.H2Messung;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.MessListItem;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.Font.AquaFont;
import Model.Text.HelpPrepairer;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class for device with functions for M300-Command 
 * and ability to select the device adapter for adaptation 
 * of the implementation of commands for a specific version of the firmware.
 */
public class AquaM300Connector implements AquaM300CommandInterface{
	
	
	private AbstactDeviceConnector device;

	
	/**
	 * sendLanguagePack clears the slots from the pack size up to this bound. sendHelp rejects a
	 * helpNr at or above it.
	 */
	private static final int __MAX_LANGS_COUNT = 14;//maximum number of language slots on the device
	
	
	
	
	/**
	 * Creates a device adapter specified by the device type
	 * @param serialConnection
	 * @param deviceType
	 * @throws SerialConnectionException
	 * @throws AquaM300CommunicationError
	 */
	public AquaM300Connector (SerialIoEventConnection serialConnection, int deviceType) throws SerialConnectionException, AquaM300CommunicationError 
	{
		
		// Any type other than 1 or 2 falls back to the Trotec v1 adapter. That adapter is used
		// only to query the version.
		device = null;
//		generell device type differentiation between fast and trotec
		if ((deviceType != 2) && (deviceType != 1))
		{
			device = new TrotecDeviceConnector_v1(serialConnection);
		}
		else
		{
			switch (deviceType)
			{
				case 2 : 	{
																device = new FastDeviceConnector_v1(serialConnection); break;
															}
				case 1 : 	{ 
																device = new TrotecDeviceConnector_v1(serialConnection); break; 
															} 
																
			}
		}
//		try getting device version to determine the version of firmware installed on the device

		device.openConnection();
		AquaTypedVersion version = null;
		AquaDeviceVersion deviceVersion = device.getVersion();
		if (deviceVersion != null) version = deviceVersion.getSw_version();
		device.closeConnection();
//		creating an instance of the adapter corresponding to a specific firmware version based on the firmware version obtained 
		if (version != null)
		{
			// The version's own type chooses the family, not the deviceType argument. For example,
			// Trotec 205 gives v4, 200 gives v3, 107 gives v2 and 106 keeps v1. Fast 108 gives v3,
			// 103 gives v2, and anything lower keeps the probe adapter.
			switch (version.getType())
			{
				case 1:
					{ 
						if (version.get() >= 204) device = new TrotecDeviceConnector_v4(serialConnection); else
						if (version.get() >= 200) device = new TrotecDeviceConnector_v3(serialConnection); else												
						if (version.get() > 106) device = new TrotecDeviceConnector_v2(serialConnection);
					  break; 
					} 
				
				case 2:
					{ 
						if (version.get() >= 108) device = new FastDeviceConnector_v3(serialConnection); else	
						if (version.get() >= 103) device = new FastDeviceConnector_v2(serialConnection); 
						
					  break; 
					} 
					
			}
		}
		else throw new SerialConnectionException("Version not detected!");				
	}

	public AquaM300Connector (SerialIoEventConnection serialConnection) throws SerialConnectionException, AquaM300CommunicationError 
	{
		
		// -1 selects the Trotec probe. The final adapter still depends on the version the device
		// reports.
		this (serialConnection, -1);
		
	}
	

	/**
	 * @inheritDoc 
	 */
	public void initConnection () throws SerialConnectionException, AquaM300CommunicationError
	{
		if (device != null) device.openConnection();
	}
	
	
	

	/**
	 * @inheritDoc 
	 */
	public void	communicationEnd()
	{
		if (device != null) device.closeConnection();
	}

	
	
	/**
	 * Performance to select, open, and close the channel with the device 
	 * to a set of temperature values pH and RedOx
	 */
	public Vector<H2Messung> getH2Messungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<H2Messung> messArr = null;
		if (device != null)
		{

			// Lists 0, 1 and 2 hold H2, Geo and DM channels. The getSelected methods filter on the
			// same type numbers.
			Vector<MessListItem> messList = device.getMessList(0);
			messArr = getSelectedH2Messungen(messList);
			
		}
	
		return messArr;
	}
	

	
	
	/**
	 * Execution between selections, opening and closing communication channel with the device
	 * to a set of temperature values conductivity and specific electrical conductivity
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<GeoMessung> getGeoMessungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<GeoMessung> messArr = null;
		if (device != null)
		{

			Vector<MessListItem> messList = device.getMessList(1);
			messArr = getSelectedGeoMessungen(messList);
			
		}
	
		return messArr;
	}
	

	
	
	/**
	 * Performance between selections, opening and closing communication channel with the device
	 *  to a set of O2-Wert-Messungen
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<DMMessung> getDMMessungen ()  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<DMMessung> messArr = null;
		if (device != null)
		{

			Vector<MessListItem> messList = device.getMessList(2);
			messArr = getSelectedDMMessungen(messList);
			
		}
	
		return messArr;
	}
	

	
	
	
	/**
	 * Performance of the selected channel operation with the device to obtain a set of temperature values, pH and RedOx
	 * @param list 
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<H2Messung> getSelectedH2Messungen (Vector<MessListItem> list)  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<H2Messung> messArr = null;
		if (device != null)
		{
		
			messArr = new Vector<H2Messung>();
			// A null list gives an empty vector, not null. Only a missing device gives null.
			if ((list != null) && (device != null)) 
			{
				for (int i = 0; i < list.size(); i++)
				{
					if (list.get(i).getType() == 0) messArr.add(device.getOneH2Messung(list.get(i).getNr(), list.get(i).getNumber(), list.get(i).getName()));
				}	  
			}
		}

	
		return messArr;
	}
	

	
	
	/**
	 * Performance of the operation between the selection communication channel with the device, opening and closing channel to obtain a set of temperature values, conductivity and specific electrical conductivity
	 * @param list 
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<GeoMessung> getSelectedGeoMessungen (Vector<MessListItem> list)  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<GeoMessung> messArr = null;
		if (device != null)
		{
		
			messArr = new Vector<GeoMessung>();
			if ((list != null) && (device != null)) 
			{
				for (int i = 0; i < list.size(); i++)
				{
					if (list.get(i).getType() == 1) messArr.add(device.getOneGeoMessung(list.get(i).getNr(), list.get(i).getNumber(), list.get(i).getName()));
				}	  
			}
		}

	
		return messArr;
	}
	

	
	
	
	/**
	 * Execution channel selection operation with the device, opening and closing channel to obtain a set of O2-Messung values
	 * @param list 
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<DMMessung> getSelectedDMMessungen (Vector<MessListItem> list)  throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		Vector<DMMessung> messArr = null;
		if (device != null)
		{
		
			messArr = new Vector<DMMessung>();
			if ((list != null) && (device != null)) 
			{
				for (int i = 0; i < list.size(); i++)
				{
					if (list.get(i).getType() == 2) messArr.add(device.getOneDMMessung(list.get(i).getNr(), list.get(i).getNumber(), list.get(i).getName()));
				}	  
			}
		}

	
		return messArr;
	}
	

	
	
	
	
	
	/**
	 * Execution between selections, opening and closing communication channel  with the device
	 * to obtain a set of all the values of the device
	 */
	public AquaM300Messung getAlleMessungen () throws AquaM300SetAsciException, AquaM300CommunicationError 
	{
		// Each part requests its channel list separately. A null device would make addAll throw
		// here.
		AquaM300Messung result = new AquaM300Messung();
	
		result.getH2_List().addAll(getH2Messungen());
		result.getGeo_List().addAll(getGeoMessungen());
		result.getDM_List().addAll(getDMMessungen());
		
		return result;
	}
	
	
	
	
	
	
	
	/**
	 * Public list of all possible channels
	 * @throws AquaM300CommunicationError 
	 */
	public Vector<MessListItem> getAllMessList () throws AquaM300CommunicationError 
	{
		// device is not null-checked here, unlike the other methods.
		Vector<MessListItem> result = new Vector<MessListItem>();
	
		result.addAll(device.getMessList(0));
		result.addAll(device.getMessList(1));
		result.addAll(device.getMessList(2));
		
		return result;
	}
	
	
	
	
	
	
	/**
	 * Getting data about the device version 
	 * @throws AquaM300CommunicationError 
	 */
	public AquaDeviceVersion getDeviceVersion () throws AquaM300CommunicationError 
	{
		AquaDeviceVersion result = null;
	
		if (device != null) result = device.getVersion();
		
		return result;		
	}
	
	
	
	
	
	/** {@inheritDoc} */
	@Override
	public AquaVersion getHWVersion () throws AquaM300CommunicationError 
	{
		AquaVersion result = null;

		AquaDeviceVersion vers = getDeviceVersion(); if (vers != null) result = vers.getHw_version();
		
		return result;
	}	
	
	
	
	/** {@inheritDoc} */
	@Override
	public AquaVersion getSWVersion () throws AquaM300CommunicationError 
	{
		AquaVersion result = null;
		
		AquaDeviceVersion vers = getDeviceVersion(); if (vers != null) result = vers.getSw_version();
		
		return result;
	}
	
	
	
	
	/** {@inheritDoc} */
	@Override
	public int getType () throws AquaM300CommunicationError 
	{
		int result = -1;
	
		AquaDeviceVersion vers = getDeviceVersion(); 
		if (vers != null) result = vers.getType();

		return result;
	}
	
	
	
	
	/** {@inheritDoc} */
	@Override
	public Vector<Integer> getSupportedCodePages () throws AquaM300CommunicationError
	{
		Vector<Integer> result = null;
		
		if (device != null)
		{
			result = device.getSupportedCP();
		}
		
		return result;
	}
	
	
	
	
	/** {@inheritDoc} */
	@Override	
	public void sendHelp (int helpNr, LangDef langDef, AquaHelp help) throws AquaM300CommunicationError 
	{
		// A help with no device, null help or an out-of-range slot is dropped silently, with no
		// error. A negative helpNr still passes this check.
		if ( (device != null) && (help != null) && (helpNr < __MAX_LANGS_COUNT))
		{
			AquaFont font = new AquaFont();
			try {
				
				// Each call loads and prepares the font for the given language, so help is sent
				// already prepared.
				font.loadFontFromXml(AquaFont.getFileNameByLangDef(langDef));
				
				AquaHelp prepairedHelp = HelpPrepairer.prepaireHelp(help, font, langDef);
				
				device.sendPrepairedHelp(helpNr, prepairedHelp);
			}
			
			catch (AquaM300XMLParseException ex) {
				throw new AquaM300CommunicationError ("XML-Font parse Error", ex);	
			}
			catch (NotSupportedCodepageExceptions ex) {
				throw new AquaM300CommunicationError ("NotSupportedCodepageExceptions", ex);	
			}			
		}
	}
		
	
	
	
	/** {@inheritDoc} */
	@Override
	public void sendText (int langNr, LangDef langDef, AquaText text) throws AquaM300CommunicationError
	{
		if (device != null)
		{
			device.sendPrepairedText(langNr, langDef, text);
		}
	}
		
	
	
	/** {@inheritDoc} */
	@Override
	public void	setConnection (SerialIoEventConnection connection)
	{
		if (device != null) device.setConnection(connection);
	}
	
	
	/**
	 * Checks whether the code page is in the list of supported code pages
	 * @param codepage
	 * Code page
	 * @param list
	 * Vector of supported codes
	 * @return true if such page
	 */
	private static boolean hasCodepage (int codepage, Vector<Integer> list)
	{
		boolean result = false;
		if (list != null) 
		{
			for (int i = 0; i < list.size(); i++) 
			{
				// Stops at the first match. A null or empty list means no code page is supported.
				result = (list.get(i).intValue() == codepage);
				if (result) return result;
			}
		}
		return result;
	}
	
	
	
	/** {@inheritDoc} */
	@Override	
	public void	sendLanguagePack (LanguagePack langPack, LanguagePackProgressInterface langInterface) throws AquaM300CommunicationError 
	{
		if ( (device != null) && (langPack != null))
		{
			// ceil(100/13) = 8 is the progress step per language. Text and help each report half,
			// which is 4.
			int progress = (int)Math.ceil (100.0 / 13);//counting of language pack sending progress
			Vector<Integer> codePages = device.getSupportedCP();
			for (int i = 0; i < langPack.size(); i++) 
			{
				LanguagePackItem item = langPack.get(i);				
				// Languages whose code page the device does not list are skipped, and their slot
				// is left untouched. A null getLangDef would throw.
				if ((item != null) && hasCodepage (item.getLangDef().getCodepage().get(), codePages))
				{					
					AquaText text = item.getText();
					if (text != null)
					{						
						//updating text send status
						langInterface.updateScrollBarLanguageProgress (progress/2, i);
						System.out.println("Sende Sprache #"+i);						
						//try sending text						
						device.sendPrepairedText(i, item.getLangDef(), text);						
						
						AquaHelp help = item.getHelp();
						//sending the help only if it is prepaired
						if (help != null)
						{							
							// Help that is not already prepared is skipped, because this path does
							// no preparation, unlike sendHelp.
							if (help.isPrepaired())
							{						
								//updating help send status
								langInterface.updateScrollBarLanguageProgress (progress/2, i);
								System.out.println("Sende Hilfe #"+i);
								//try sending help				
								device.sendPrepairedHelp(i, help);								
							}
						}
					}
				}
			}		
			
			//clearing the unused language slots
			for (int i = langPack.size(); i < __MAX_LANGS_COUNT; i++) 
			{
				langInterface.updateScrollBarLanguageProgress (progress, i);
				System.out.println("Sprache #"+i+" leeren");
				device.clearOneLangFlash(i);
			}

		}
	}

	public AquaDeviceVersion readFlashDeviceVersion() throws AquaM300CommunicationError
	{
		AquaDeviceVersion result = null;
		if (device != null)
		{
			result = device.readFlashDeviceVersion();
		}

		return result;
	}

	/**
	 * @inheritDoc 
	 */
	public boolean isPWGSupported() {
		
		if (device != null) {
			return device.isPWGSupported();
		}
		
		return false;
	}


	/**
	 * @inheritDoc 
	 */
	public HashMap<String,LangDef> getLanguages() throws AquaM300CommunicationError
	{
		if (device != null)
		{
			return device.readLanguages();
		}
		return null;
	}

	/**
	 * @inheritDoc 
	 */
	@Override
	public void sendLanguages (HashMap<String,LanguagePackItem> langs, int vers, LanguagePackProgressInterface langInterface) throws AquaM300CommunicationError
	{
		 if ((device != null) && (langs != null))
		 {
			LanguagePack tempLangPack = new LanguagePack();
			// The version is stored on the temporary pack's type field.
			tempLangPack.getVersion().setType(vers);
			//filling with all hashmap elements
			for (Map.Entry<String,LanguagePackItem> entry : langs.entrySet())
			{
				tempLangPack.add(entry.getValue());
			}
			//checking the names of all languages
			tempLangPack.checkAllLangNames();
			//sending language pack if size  > 0
			if (tempLangPack.size() > 0) 
			{
				sendLanguagePack (tempLangPack, langInterface);
			}
		 }
	}
		
	
}
