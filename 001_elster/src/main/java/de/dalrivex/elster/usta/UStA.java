/*
 * Keeps the values of one tax return's figures, keyed by figure name, while subclasses supply the
 * figure lists and the accepted year. The constructor calls the five abstract setters first, so
 * the figure arrays are in place before any value is read or written. setValue and getValue accept
 * only names found in figures, and checkMandatoryFigures fills unset mandatory figures with zero
 * defaults. appendKennzahlen turns a name-to-value map into child elements named by
 * getElsterFigureName. buildFigure09 and splitTelephone are helpers that format contact data for
 * subclasses.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConfigBundle;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;
import de.dalrivex.elster.ElsterUtils;
import de.dalrivex.elster.base.TransferHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class UStA implements ElsterDOMFragment 
{

  protected String[] figWithoutCents;
  protected String[] figPositive;
  protected String[] figString;
  /**
   * All valid figure names; every lookup in this class searches these arrays linearly with equals.
   */
  protected String[] figures;
  protected int year;
  private String period = "";
  private String taxNumber = "";
  /**
   * LinkedHashMap keeps figures in the order they were first set, so iterating this map follows
   * that order.
   */
  protected Map values = new LinkedHashMap();

  protected ElsterConfig config;

  protected final static Log log = LogFactory.getLog(UStA.class);

  /**
   * The setters run while the superclass is still being constructed, before any subclass field
   * initializers, so overrides must assign the arrays and year directly and must not depend on
   * subclass fields.
   */
  public UStA(ElsterConfig config)
  {
    this.config = config;
    setFigures();
    setFiguresWithoutCents();
    setPositiveFigures();
    setStringFields();
    setYear();
    if(log.isDebugEnabled())
    {
      log.debug("Neues " + getClass().getName() + " erzeugt.");
    }
  }

  public abstract String getElsterFigureName(String figureName);

  protected abstract void setFiguresWithoutCents();

  protected abstract void setPositiveFigures();

  protected abstract void setStringFields();

  protected abstract void setFigures();

  protected abstract void setYear();

  protected abstract boolean isMandatory(String figureName);

  public boolean isValidFigure(String figureName)
  {
    if(this.figures != null)
    {
      for(int i = 0; i < this.figures.length; i++)
      {
        if(this.figures[i].equals(figureName))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Expects figures to be non-null; figures that already have a value are left unchanged.
   */
  public void checkMandatoryFigures()
  {
    for(int i = 0; i < this.figures.length; i++)
    {
      String figure = this.figures[i];
      if(this.getValue(figure) == null)
      {
        if(isMandatory(figure))
        {
          log.info("Füge Kennzahl " + figure + " mit Nullwert hinzu.");
          // Passing null makes setValue store the type-specific zero for this figure.
          setValue(figure, null);
        }
      }
    }
  }

  /**
   * A null value is replaced by a zero that matches the field type: "" for text fields, "0" for
   * figures without cents and "0.00" otherwise. If a name is in both the text and without-cents
   * lists, the text rule wins. Names not in figures are ignored.
   */
  public void setValue(String figureName, String value)
  {
    if(isValidFigure(figureName))
    {
      if(value == null)
      {
        if(isStringField(figureName))
        {
          values.put(figureName, "");
        }
        else if(isWithoutCents(figureName))
        {
          values.put(figureName, "0");
        }
        else
        {
          values.put(figureName, "0.00");
        }
      }
      else
      {
        values.put(figureName, value);

        if(log.isDebugEnabled())
        {
          log.debug("Wert gesetzt (" + figureName + "=" + value + ").");
        }
      }
    }
    else if(log.isDebugEnabled())
    {
      log.warn("Wert konnte nicht gesetzt werden (" + figureName + "=" + value
          + ").");
    }

  }

  /**
   * Returns null both for a valid figure that has no value yet and for an unknown name; only the
   * unknown name logs a warning.
   */
  public String getValue(String figureName)
  {
    if(this.isValidFigure(figureName))
    {
      if(values.containsKey(figureName))
      {
        return (String) this.values.get(figureName);
      }
      return null;
    }
    else
    {
      log.warn("Die Kennzahl " + figureName
          + " ist nicht definiert - kein Wert.");
      return null;
    }
  }

  /**
   * Follows the order of the figures array and returns an empty iterator when no figures are
   * defined.
   */
  public Iterator iterateAllFigures()
  {
    if(this.figures != null)
    {
      return Arrays.asList(this.figures).iterator();
    }
    return new ArrayList().iterator();
  }

  public boolean isWithoutCents(String figureNumber)
  {
    if(this.figWithoutCents != null)
    {
      for(int i = 0; i < this.figWithoutCents.length; i++)
      {
        if(figureNumber.equals(this.figWithoutCents[i]))
        {
          if(log.isDebugEnabled())
          {
            log.debug("Das Feld " + figureNumber
                + " muss ohne Cents ausgegeben werden.");
          }
          return true;
        }
      }
    }

    return false;
  }

  public boolean hasToBePositive(String figureNumber)
  {
    if(this.figPositive != null)
    {
      for(int i = 0; i < this.figPositive.length; i++)
      {
        if(figureNumber.equals(this.figPositive[i]))
        {
          if(log.isDebugEnabled())
          {
            log.debug("Das Feld " + figureNumber
                + " muss positiv ausgegeben werden.");
          }
          return true;
        }
      }
    }

    return false;
  }

  public boolean isStringField(String fieldNumber)
  {
    if(this.figString != null)
    {
      for(int i = 0; i < this.figString.length; i++)
      {
        if(fieldNumber.equals(this.figString[i]))
        {
          return true;
        }
      }
    }

    return false;
  }

  public int getYear()
  {
    return this.year;
  }

  public String getPeriod()
  {
    return this.period;
  }

  public void setPeriod(String period)
  {
    this.period = period;
  }

  public String getTaxNumber()
  {
    return this.taxNumber;
  }

  public void setTaxNumber(String taxNumber)
  {
    this.taxNumber = taxNumber;
  }

  /**
   * Null or non-numeric input gives false instead of an exception; otherwise the parsed number
   * must equal year exactly.
   */
  public boolean isValidYear(String year)
  {
    if(log.isDebugEnabled())
    {
      log.debug("Gültiges Jahr: " + this.year);
      log.debug("Prüfe das Jahr " + year);
    }
    if(year == null)
    {
      return false;
    }
    try
    {
      int iyear = Integer.parseInt(year);
      return isValidYear(iyear);
    }
    catch(NumberFormatException e)
    {
      return false;
    }
  }

  public boolean isValidYear(int year)
  {
    return this.year == year;
  }

  /**
   * Joins the producer ID from the transfer header and the five contact parts with five '*'
   * separators. A null part leaves an empty slot, so the slot positions stay fixed. Each part is
   * cut to the length configured for it, and the finished string must not exceed 95 characters or
   * AbasElsterException is thrown.
   */
  protected final String buildFigure09(TransferHeader th, String berater,
      String beruf, String vorwahl, String telefon, String mandant)
  {
    StringBuffer result = new StringBuffer();
    result.append(th.getHerstellerID() + "*");

    if(berater != null)
    {
      result.append(ElsterUtils.cutWithEscapedEntities(berater,
          ElsterConfigBundle.getIntProperty("elster.kz09len.name")));
    }
    result.append("*");
    if(beruf != null)
    {
      result.append(ElsterUtils.cutWithEscapedEntities(beruf,
          ElsterConfigBundle.getIntProperty("elster.kz09len.beruf")));
    }
    result.append("*");
    if(vorwahl != null)
    {
      result.append(ElsterUtils.cutWithEscapedEntities(vorwahl,
          ElsterConfigBundle.getIntProperty("elster.kz09len.vorwahl")));
    }
    result.append("*");
    if(telefon != null)
    {
      result.append(ElsterUtils.cutWithEscapedEntities(telefon,
          ElsterConfigBundle.getIntProperty("elster.kz09len.telefon")));
    }
    result.append("*");
    if(mandant != null)
    {
      result.append(ElsterUtils.cutWithEscapedEntities(mandant,
          ElsterConfigBundle.getIntProperty("elster.kz09len.mandant")));
    }
    if(result.length() > 95)
    {
      String errMsg = "Das Kennzeichen 09 (Mitwirkender) darf\n";
      errMsg = errMsg + "max. 95 Zeichen lang sein (Länge: " + result.length()
          + ").";
      throw new AbasElsterException(errMsg);
    }

    return result.toString();
  }

  /**
   * Splits a phone number into area code and local number, each cut to its maximum length; a null
   * value gives an array with two nulls.
   */
  protected final static String[] splitTelephone(String value, int maxLenCode,
      int maxLenTel)
  {
    String[] result = new String[2];

    if(value == null)
    {
      return new String[2];
    }

    // Remove spaces

    value = value.replaceAll("\\s", "");

    // Replace international code

    String intCodePattern = "^(\\+[\\+]?\\d\\d|00\\d\\d)";
    if(value.matches(intCodePattern + ".*"))
    {

      // The country code and any non-digits directly after it are replaced by a leading "0".
      // Example: "0049-711-12345" becomes "711-12345" and then "0711-12345".
      value = value.replaceAll(intCodePattern + "[^\\d]*", "");
      value = "0" + value;
    }

    // Trennzeichen vor der Vorwahl (z.B. eine Klammer) entfallen
    value = value.replaceAll("[^\\d]", "#").replaceAll("^#+", "");

    int index = value.indexOf('#');

    // The digits before the first '#' become the area code; the rest, with all '#' removed, become
    // the number. Example: "0711#123#45" gives "0711" and "12345". Without any separator the whole
    // value is the number and the area code is empty.
    if(index > 0)
    {
      result[0] = value.substring(0, index);
      result[1] = value.substring(index).replaceAll("#", "");
    }
    else
    {
      result[0] = "";
      result[1] = value;
    }

    if(result[0].length() > maxLenCode)
    {
      result[0] = result[0].substring(0, maxLenCode);
    }

    if(result[1].length() > maxLenTel)
    {
      result[1] = result[1].substring(0, maxLenTel);
    }

    return result;
  }

  /**
   * Reads the map passed in, not the values field. Names not in figures are skipped without a
   * message, and null values are logged and not appended.
   */
  public void appendKennzahlen(Document doc, Element element, Map values)
  {
    log.info("Ermittle Kennzahlen.");
    Iterator it = values.keySet().iterator();
    while(it.hasNext())
    {
      String figureName = (String) it.next();
      if(this.isValidFigure(figureName))
      {
        String figure = getElsterFigureName(figureName);

        String figureValue = (String) values.get(figureName);

        if(figureValue != null)
        {
          if(log.isDebugEnabled())
          {
            log.debug("Erstelle Kennzahl: <" + figure + ">" + figureValue
                + "<" + figure + ">");
          }
          element.appendChild(ElsterDOMUtils.createElement(doc, figure,
              figureValue, -1));
        }
        else
        {
          log.warn("Keinen Wert für die Kennzahl " + figure + " gefunden.");
        }
      }
    }
  }
}
