/*
 * Converts German tax numbers into the thirteen-digit ELSTER format and checks tax office numbers
 * against a federal state. getElsterSteuernummer first checks the four-digit tax office number
 * with checkBuFaNum, then picks a digit layout by state code and digit count, and assembles tax
 * office number, a "0", district, distinguishing number and check digit. checkBuFaNum accepts both
 * three-letter ABAS state codes and two-letter ELSTER codes, translating the former through
 * getElsterFinLakenn. The class has no state beyond its logger.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Die Klasse StFaNummerUtils stellt Methoden bereit, die mit Elster-Steuernummern
 * zusammenhängen.
 *
 */
public class StFaNummerUtils {

    private static Log logger
            = LogFactory.getLog(StFaNummerUtils.class);

    /**
     * Only static methods are offered, so instances are not created.
     */
    private StFaNummerUtils(){}

    /**
     * Nimmt eine Steuernummer im landesspezifischen Format ohne Trennzeichen
     * und die Bundesfinanzamtsnummer entgegen und erzeugt daraus eine gültige
     * ELSTER-Steuernummer.
     * @param elsterLakenn Die ELSTER-Landeskennung
     * @param steuerNummer Die Steuernummer im landesspezifischen Format ohne Trennzeichen.
     * @param faNummer Die Bundesfinanzamtsnummer.
     * @return Eine dreizehnstellige Elster-Steuernnummer.
     */
    public static String getElsterSteuernummer(String elsterLakenn, String steuerNummer, String faNummer) throws AbasElsterException {
        // Result layout is 4 digits tax office, "0", 3 digits district, 4 digits distinguishing
        // number, 1 check digit; for BW with faNummer "2812" and steuerNummer "12/345/67890" it
        // returns "2812034567890".
        logger.info("Erstelle ELSTER Steuernummer.");
        String result = null;
        String steunr = null;
        int faNumPos = 0;
        int faNumLen = 0;
        int bezirkNumPos = 0;
        int bezirkNumLen = 0;
        int unterscheidNumPos = 0;
        int unterscheidNumLen = 0;
        int pruefNumPos = 0;
        int pruefNumLen = 1;
        boolean numOK = false;
        String bezirk = null;
        String unterscheid = null;
        String pruef = null;
        if(logger.isDebugEnabled()) {
            logger.debug("elsterLakenn="+elsterLakenn);
            logger.debug("steuerNummer="+steuerNummer);
            logger.debug("faNummer="+faNummer);
        }

        // Every exception in this block, including the AbasElsterExceptions thrown for messages 31
        // and 29 and any NullPointerException from null arguments, is caught below and rethrown as
        // message 30 carrying the inner message.
        try {
            // Passing elsterLakenn here means a three-letter ABAS code would also be accepted at
            // this step, but the layout checks below compare only two-letter ELSTER codes.
            if(!checkBuFaNum(faNummer,elsterLakenn)) {
                String msg = ElsterUtils.getSaveMessage(
                        31,
                        new Object[] {faNummer,elsterLakenn},
                        "{0} ist keine gültige Bundesfinanzamtsnummer für das Bundesland {1} (Elster-Länderkennung)");
                throw new AbasElsterException(msg);
            }
            // All non-digit characters are stripped, so separators such as "/" or spaces in the
            // input do not matter, and the layout choice depends only on the number of digits.
            steunr=steuerNummer.replaceAll("[^\\d]", "");//Nur ziffern erlaubt
            // BE appears here and in the seven-digit branch below; a ten-digit Berlin number takes
            // this branch because it is tested first.
            if((steunr.length()==10) && (
                    elsterLakenn.equals("BW") //Baden-Württemberg
                    || elsterLakenn.equals("BE") //Berlin
                    || elsterLakenn.equals("HB")//Bremen
                    || elsterLakenn.equals("HH")//Hamburg
                    || elsterLakenn.equals("ND")//Niedersachsen
                    || elsterLakenn.equals("RP")//Rheinlandpfalz
                    || elsterLakenn.equals("SH")//Schleswig-Holstein
            )) {
                faNumPos = 0;
                faNumLen = 2;
                bezirkNumPos = 2;
                bezirkNumLen = 3;
                unterscheidNumPos = 5;
                unterscheidNumLen = 4;
                pruefNumPos = 9;
                numOK = true;
            }
            else if((steunr.length()==10 || steunr.length()==11 ) && (
                    elsterLakenn.equals("HE")//Hessen
            )) {
                // An eleven-digit Hessian number with a leading 0 drops that 0, e.g. "01234567890"
                // becomes "1234567890" and is then read like the ten-digit layout; an eleven-digit
                // number not starting with 0 keeps all digits and the positions below apply to it
                // unchanged.
                if(steunr.length()==11 && steunr.startsWith("0"))
                    steunr = steunr.substring(1);
                faNumPos = 0;
                faNumLen = 2;
                bezirkNumPos = 2;
                bezirkNumLen = 3;
                unterscheidNumPos = 5;
                unterscheidNumLen = 4;
                pruefNumPos = 9;
                numOK = true;
            }
            else if((steunr.length()==11) && (
                    elsterLakenn.equals("BY") //Bayern
                    || elsterLakenn.equals("BB") //Brandenburg
                    || elsterLakenn.equals("MV") //Mecklenburg-Vorpommern
                    || elsterLakenn.equals("NW") //Nordrhein-Westfalen
                    || elsterLakenn.equals("SL") //Saarland
                    || elsterLakenn.equals("SN") //Sachsen
                    || elsterLakenn.equals("ST") //Sachsen-Anhalt
                    || elsterLakenn.equals("TH") //Thüringen
            )) {
                // In the eleven-digit layout the first three digits are skipped; e.g.
                // "12345678901" yields district "456", distinguishing number "7890" and check
                // digit "1".
                faNumPos = 0;
                faNumLen = 3;
                bezirkNumPos = 3;
                bezirkNumLen = 3;
                unterscheidNumPos = 6;
                unterscheidNumLen = 4;
                pruefNumPos = 10;
                numOK = true;
            }
            else if((elsterLakenn.equals("BE")) //Berlin
                    && steunr.length()==7) {
                // A seven-digit Berlin number has a three-digit distinguishing number, which is
                // padded with a leading 0 below; e.g. "1234567" with faNummer "1123" gives
                // "1123012304567".
                faNumPos = 0;
                faNumLen = 0;
                bezirkNumPos = 0;
                bezirkNumLen = 3;
                unterscheidNumPos = 3;
                unterscheidNumLen = 3;
                pruefNumPos = 6;
                numOK = true;
            }
            // Reached when no branch matched, i.e. the digit count does not fit the state or the
            // state code is unknown.
            if(!numOK) {
                String msg = ElsterUtils.getSaveMessage(
                        29,
                        new Object[] {steuerNummer,elsterLakenn},
                        "{0} ist keine gültige Steuernummer für das Bundesland {1} (ELSTER-Länderkennung).");
                throw new AbasElsterException(msg);
            }
            // faNummer is four characters here because checkBuFaNum rejects any other length.
            result = faNummer; // 4 stellen
            result+="0"; //1 stelle
            bezirk = steunr.substring(bezirkNumPos,bezirkNumPos+bezirkNumLen);
            unterscheid = steunr.substring(unterscheidNumPos, unterscheidNumPos+unterscheidNumLen);
            // substring to the end yields exactly one digit, since each layout puts the check
            // digit on the last position of a number of matching length.
            pruef = steunr.substring(pruefNumPos); //1 stelle
            result+=bezirk; // 3 stellen
            // Only the seven-digit Berlin layout produces a three-digit distinguishing number.
            if(unterscheid.length()==3)
                unterscheid="0"+unterscheid;
            result+=unterscheid; //4 stellen
            result+=pruef; // 1 stelle
            logger.info("Steuernummer erstellt: "+result);
            return result;
        }
        catch (Exception e) {
            // The original exception and its stack trace are logged here because only its message
            // survives in the new exception.
            logger.error(e.getMessage(),e);
            String msg = ElsterUtils.getSaveMessage(
                    30,
                    new Object[] {e.getMessage()},
                    "Fehler bei der Ermittlung der ELSTER-Steuernummer: {0}");
            throw new AbasElsterException(msg);
        }
    }

    /**
     * Nimmt eine ABAS-Deminsionskennung für ein deutsches Bundesland
     * entgegen und liefert die korresponiernede Elster-Länderkennung zurück.
     * @param abasLakenn ABAS-Deminsionskennung für ein deutsches Bundesland
     * @return Elster-Länderkennung oder <code>null</code>, wenn das Bundesland
     * keine gültige Kennung erzeugt.
     */
    public static String getElsterFinLakenn(String abasLakenn) {
        // A null argument fails at the first equals call; an unknown code matches no branch and
        // null is returned.
        logger.info("Ermittle ELSTER Länderkennung für das Bundesland "+abasLakenn);
        String result = null;

        if(abasLakenn.equals("BAW"))
            result = "BW";
        else if(abasLakenn.equals("BRE"))
            result = "HB";
        else if(abasLakenn.equals("HES"))
            result = "HE";
        else if(abasLakenn.equals("HH"))
            result = "HH";
        else if(abasLakenn.equals("RPF"))
            result = "RP";
        else if(abasLakenn.equals("SHO"))
            result = "SH";
        else if(abasLakenn.equals("NIE"))
            result = "ND";
        else if(abasLakenn.equals("BAY"))
            result = "BY";
        else if(abasLakenn.equals("BRA"))
            result = "BB";
        else if(abasLakenn.equals("MEV"))
            result = "MV";
        else if(abasLakenn.equals("SAA"))
            result = "SL";
        else if(abasLakenn.equals("SAC"))
            result = "SN";
        else if(abasLakenn.equals("SAN"))
            result = "ST";
        else if(abasLakenn.equals("THU"))
            result = "TH";
        else if(abasLakenn.equals("BER"))
            result = "BE";
        else if(abasLakenn.equals("NRW"))
            result = "NW";

        logger.info("Ermittelte Länderkennunng: "+result);
        return result;
    }

    /**
     * Nimmt eine Bundesfinanzamtsnummer und Landeskennung und überprüft diese,
     * ob beide zusammen eine gültige Bundesfinanzamtsnummer bilden.
     * Landeskennung kann sowohl die ABAS-Deminsionskennung als auch die ELSTER-Kennung sein.
     * @return <code>true</code>, wenn die Bundesfinanzamtsnummer zum Bundesland passt.
     */
    public static boolean checkBuFaNum(String faNum, String buLand) {
        logger.info("Überprüfe Bundesfinanzamtsnummer "+faNum+" im Bundesland "+buLand+".");

        // The length is checked before anything else, so a null faNum fails here with a
        // NullPointerException.
        if(faNum.length()!=4) return false;

        // Three-character values are treated as ABAS codes and translated; other lengths are used
        // as ELSTER codes unchanged, and an untranslatable code becomes null and is rejected.
        if(buLand!=null && buLand.length()==3)
            buLand=getElsterFinLakenn(buLand);

        if(buLand==null)
            return false;

        //Baden-Württemberg
        if(buLand.equals("BW") && faNum.startsWith("28"))
            return true;
        //Bremen
        if(buLand.equals("HB") && faNum.startsWith("24"))
            return true;
        //Hessen
        if(buLand.equals("HE") && faNum.startsWith("26"))
            return true;
        //Hamburg
        if(buLand.equals("HH") && faNum.startsWith("22"))
            return true;
        //Rheinlandpfalz
        if(buLand.equals("RP") && faNum.startsWith("27"))
            return true;
        //Schleswig-Holstein
        if(buLand.equals("SH") && faNum.startsWith("21"))
            return true;
        //Niedersachsen
        if(buLand.equals("ND") && faNum.startsWith("23"))
            return true;
        //Bayern
        if(buLand.equals("BY") && (faNum.startsWith("91") || faNum.startsWith("92")))
            return true;
        //Brandenburg
        if(buLand.equals("BB") && faNum.startsWith("30"))
            return true;
        //Mecklenburg-Vorpommern
        if(buLand.equals("MV") && faNum.startsWith("40"))
            return true;
        //Saarland
        if(buLand.equals("SL") && faNum.startsWith("10"))
            return true;
        //Sachsen
        if(buLand.equals("SN") && faNum.startsWith("32"))
            return true;
        //Sachsen-Anhalt
        if(buLand.equals("ST") && faNum.startsWith("31"))
            return true;
        //Thüringen
        if(buLand.equals("TH") && faNum.startsWith("41"))
            return true;
        //Berlin
        if(buLand.equals("BE") && faNum.startsWith("11"))
            return true;
        //Nordrhein-Westfalen
        if(buLand.equals("NW") && (faNum.startsWith("51") || faNum.startsWith("52") || faNum.startsWith("53")))
            return true;

        // Reached for an unknown state code or a tax office number whose prefix does not match the
        // state, e.g. "2812" with "BY".
        return false;
    }

}
