/*
 * Translates between integer codepage ids, Windows charset names and two-letter country codes. An
 * instance holds one id, which starts as unknown (-1). The name lookups turn that id into a
 * charset name, set(String) turns a name back into an id, and equals and hashCode compare only the
 * id. getCodepageByIso returns a charset name rather than an id, so its result can be passed to
 * set(String) to obtain the id.
 */
package Model.Device;

public class AquaCodepage {
	/**
	 * The default constructor leaves this at AQUA_CODEPAGE_UNKNOW, so a fresh instance reports
	 * "Unknow" until set is called.
	 */
	private int codepage = AQUA_CODEPAGE_UNKNOW;

	/**
	 * Any id without a case in the switches below, whether -1 or any other value, is treated as
	 * unknown by the name lookups.
	 */
	public static final int		AQUA_CODEPAGE_UNKNOW = -1;
	public static final int		AQUA_CODEPAGE_WESTEUROPE = 1;
	public static final int		AQUA_CODEPAGE_TURKEY = 2;
	public static final int		AQUA_CODEPAGE_CENTRALEUROPE = 3;
	public static final int		AQUA_CODEPAGE_BALTIC = 4;
	public static final int 	AQUA_CODEPAGE_CYRILLIC = 5;
	public static final int  	AQUA_CODEPAGE_ARABIAN = 6;
	
	public static final String AQUA_CODEPAGE_UNKNOW_STRING = "Unknow";
	/**
	 * These names serve two roles: they are returned by the lookups, and set(String) accepts them
	 * back, ignoring case.
	 */
	public static final String AQUA_CODEPAGE_WESTEUROPE_STRING = "windows-1252";
	public static final String AQUA_CODEPAGE_TURKEY_STRING = "windows-1254";
	public static final String AQUA_CODEPAGE_CENTRALEUROPE_STRING = "windows-1250";
	public static final String AQUA_CODEPAGE_BALTIC_STRING = "windows-1257";
	public static final String AQUA_CODEPAGE_CYRILLIC_STRING = "windows-1251";
	public static final String AQUA_CODEPAGE_ARABIAN_STRING = "windows-1256";
	

	/**
	 * getCodepageByIso has no case for "--", and none for CN either, so both produce the unknown
	 * string.
	 */
	public static final String		AQUA_ISOCODE_UNKNOW = "--";
	public static final String		AQUA_ISOCODE_DE = "DE";
	public static final String		AQUA_ISOCODE_GB = "GB";
	public static final String		AQUA_ISOCODE_FR = "FR";
	public static final String		AQUA_ISOCODE_IT = "IT";
	public static final String		AQUA_ISOCODE_ES = "ES";
	public static final String		AQUA_ISOCODE_PT = "PT";
	public static final String 		AQUA_ISOCODE_TR = "TR";
	public static final String 		AQUA_ISOCODE_PL = "PL";
	public static final String 		AQUA_ISOCODE_RU = "RU";
	public static final String 		AQUA_ISOCODE_SW = "SW";
	public static final String 		AQUA_ISOCODE_NO = "NO";
	public static final String 		AQUA_ISOCODE_DA = "DA";
	public static final String 		AQUA_ISOCODE_CN = "CN";
	public static final String 		AQUA_ISOCODE_SL = "SL";
	public static final String 		AQUA_ISOCODE_SK = "SK";
	public static final String 		AQUA_ISOCODE_AE = "AE";
	public static final String 		AQUA_ISOCODE_NL = "NL";
	public static final String 		AQUA_ISOCODE_HR = "HR";
	public static final String 		AQUA_ISOCODE_CZ = "CZ";
	
	
	public AquaCodepage () {}
	/**
	 * The value is stored unchecked. For example, new AquaCodepage(9) reports "Unknow" as its
	 * name, yet it is not equal to new AquaCodepage(), because equals compares raw ids (9 versus
	 * -1).
	 */
	public AquaCodepage (int codepage)
	{
		this.codepage = codepage;
	}

	
	/**
	 * The default branch means the initial empty string is never returned. For example, 3 gives
	 * "windows-1250", while 0 or -1 gives "Unknow".
	 */
	public static String getCodepageName (int codepage)
	{
		String result = "";
		
		switch (codepage)
		{
			case AQUA_CODEPAGE_WESTEUROPE: result = AQUA_CODEPAGE_WESTEUROPE_STRING; break;
			
			case AQUA_CODEPAGE_TURKEY: result = AQUA_CODEPAGE_TURKEY_STRING; break;
			
			case AQUA_CODEPAGE_CENTRALEUROPE: result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break;
			
			case AQUA_CODEPAGE_BALTIC: result = AQUA_CODEPAGE_BALTIC_STRING; break;
			
			case AQUA_CODEPAGE_CYRILLIC: result = AQUA_CODEPAGE_CYRILLIC_STRING; break;
			
			case AQUA_CODEPAGE_ARABIAN: result = AQUA_CODEPAGE_ARABIAN_STRING; break;
			
			
			default: result = AQUA_CODEPAGE_UNKNOW_STRING; break;
		}
		
		return result;
	}

	/**
	 * Repeats the switch in getCodepageName for the held id; both switches must list the same
	 * cases for toString and getCodepageName to agree.
	 */
	public String toString ()
	{
		String result = null;
		
		switch (get())
		{
			case AQUA_CODEPAGE_WESTEUROPE: result = AQUA_CODEPAGE_WESTEUROPE_STRING; break;
			
			case AQUA_CODEPAGE_TURKEY: result = AQUA_CODEPAGE_TURKEY_STRING; break;
			
			case AQUA_CODEPAGE_CENTRALEUROPE: result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break;
			
			case AQUA_CODEPAGE_BALTIC: result = AQUA_CODEPAGE_BALTIC_STRING; break;
			
			case AQUA_CODEPAGE_CYRILLIC: result = AQUA_CODEPAGE_CYRILLIC_STRING; break;
			
		  case AQUA_CODEPAGE_ARABIAN: result = AQUA_CODEPAGE_ARABIAN_STRING; break;
		  
			default: result = AQUA_CODEPAGE_UNKNOW_STRING; break;
		}
		
		return result;
	}
	
	
	
	public int get ()
	{
		return codepage;
	}
	
	public String getCodepageName ()
	{
		return AquaCodepage.getCodepageName (this.codepage); 
	}
	

	public void set (int codepage)
	{
		this.codepage = codepage;
	}

	/**
	 * Matching ignores case, so "WINDOWS-1251" sets id 5. A null name throws NullPointerException
	 * at the first equalsIgnoreCase call.
	 */
	public void set (String codepageName)
	{
		int temp = AQUA_CODEPAGE_UNKNOW;
		
		if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_WESTEUROPE_STRING))
		{
			temp = AQUA_CODEPAGE_WESTEUROPE; 
		} else 
		
		if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_TURKEY_STRING))
		{
			temp = AQUA_CODEPAGE_TURKEY; 
		} else	
		
		if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_CENTRALEUROPE_STRING))
		{
			temp = AQUA_CODEPAGE_CENTRALEUROPE; 
		} else
		
		if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_BALTIC_STRING))
		{
			temp = AQUA_CODEPAGE_BALTIC; 
		} else
		
		if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_CYRILLIC_STRING))
		{
			temp = AQUA_CODEPAGE_CYRILLIC; 
		}		else
			if (codepageName.equalsIgnoreCase(AQUA_CODEPAGE_ARABIAN_STRING))
			{
				temp = AQUA_CODEPAGE_ARABIAN; 
			}
		

		
		// For an unmatched name, including "Unknow" itself, the error is logged to stderr and the
		// previous id is replaced by unknown rather than kept.
		if (temp != AQUA_CODEPAGE_UNKNOW) set (temp); else 
		{
			System.err.println("Wrong codepage name '"+codepageName+"'.");
			set (AQUA_CODEPAGE_UNKNOW); 	
		}
		
		
		
	}
	
	
	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// The hash depends only on the id: 31 + codepage, so id 2 hashes to 33. This keeps it
		// consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + codepage;
		return result;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the check uses instanceof, a subclass instance with the same id also counts as
		// equal.
		if (!(obj instanceof AquaCodepage))
			return false;
		AquaCodepage other = (AquaCodepage) obj;
		if (this.codepage != other.get())
			return false;
		return true;
	}
	
	
	/**
	 * Matching is case-sensitive, so "PL" gives "windows-1250" but "pl" gives "Unknow". A null
	 * argument throws NullPointerException at iso.length().
	 */
	public static String getCodepageByIso (String iso)
	{
		String result = AQUA_CODEPAGE_UNKNOW_STRING;
		
		// Only two-character strings reach the switch; any other length returns the unknown string
		// directly.
		if (iso.length() == 2)
		{
			switch (iso)
			{
			 	 case AQUA_ISOCODE_AE: { result = AQUA_CODEPAGE_ARABIAN_STRING; break; }
			 	 case AQUA_ISOCODE_CZ: { result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_ES: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_DA: { result = AQUA_CODEPAGE_BALTIC_STRING; break; }
			 	 case AQUA_ISOCODE_DE: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_FR: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_GB: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_HR: { result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_IT: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_NL: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_NO: { result = AQUA_CODEPAGE_BALTIC_STRING; break; }
			 	 case AQUA_ISOCODE_PL: { result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_PT: { result = AQUA_CODEPAGE_WESTEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_RU: { result = AQUA_CODEPAGE_CYRILLIC_STRING; break; }
			 	 case AQUA_ISOCODE_SK: { result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_SL: { result = AQUA_CODEPAGE_CENTRALEUROPE_STRING; break; }
			 	 case AQUA_ISOCODE_SW: { result = AQUA_CODEPAGE_BALTIC_STRING; break; }
			 	 case AQUA_ISOCODE_TR: { result = AQUA_CODEPAGE_TURKEY_STRING; break; }
			}
		}
		
		
		return result;
	}
	
	

}
