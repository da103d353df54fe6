package Model.ListenerInterface;

import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;

import java.util.HashMap;
import java.util.Vector;

/**
 * Languages from a language pack file and from the device, for the language pack dialog.
 */
public interface LanguagFileInterface {
	
	/**
	 * The code pages the connected device reports as supported.
	 */
	public Vector<Integer> getSupportedCodePagesFromDevice();
	
	public HashMap<String, LanguagePackItem> getLanguagePackItemsFromFile(String path);
	
	public HashMap<String, LangDef> getLanguagePackItemsFromDevice();
	
	/**
	 * Progress of the transfer is reported through the given interface.
	 */
	public void sendLanguagesToDevice(HashMap<String, LanguagePackItem> langs, LanguagePackProgressInterface langDialogInterface);
}
