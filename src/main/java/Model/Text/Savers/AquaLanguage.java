/*
 * Holds one language's settings: a name, an English and a local name, text and help file names,
 * and a LangDef, each with a plain getter and setter that do no checks.
 */
package Model.Text.Savers;

import Model.Exceptions.WrongParameterException;
import Model.Text.LangDef.LangDef;

public class AquaLanguage
{
  /**
   * The name and both file names start empty, while the English and local names start null.
   */
  private String _name = "";
  private String _engName;
  private String _localName;
  private String _textFile = "";
  private String _helpFile = "";
  private LangDef _langDef = new LangDef("DE",0,2);

  /**
   * The throws clause covers the _langDef field initializer, which runs as part of this
   * constructor.
   */
  public AquaLanguage() throws WrongParameterException
  {
    
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public String getEngName()
  {
    return _engName;
  }

  public void setEngName(String name)
  {
    this._engName = name;
  }

  public String getLocalName()
  {
    return _localName;
  }

  public void setLocalName(String name)
  {
    this._localName = name;
  }

  public String getTextFileName()
  {
    return _textFile;
  }

  public void setTextFileName(String fileName)
  {
    this._textFile = fileName;
  }

  public String getHelpFileName()
  {
    return _helpFile;
  }

  public void setHelpFileName(String fileName)
  {
    this._helpFile = fileName;
  }

  public LangDef getLangDef()
  {
    return _langDef;
  }

  public void setLangDef(LangDef langDef)
  {
    this._langDef = langDef;
  }
  
}
