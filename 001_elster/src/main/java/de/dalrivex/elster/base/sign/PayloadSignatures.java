/*
 * Collects user signatures in insertion order and writes them as one SigUser element. It places
 * each user's UserInfo first, then one empty Sig element.
 */
package de.dalrivex.elster.base.sign;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PayloadSignatures implements ElsterDOMFragment {
    /**
     * Raw list of UserSignature objects; createElement casts each entry back.
     */
    private List signatures = new LinkedList();

    public UserSignature addSignature(String vorname, String name) {
        // Ids follow the current count. With two signatures already stored, the new one gets id 3,
        // and the first ever gets id 1.
        int userID = signatures.size() + 1;
        UserSignature userSig = new UserSignature(userID);
        userSig.setVorname(vorname);
        userSig.setName(name);
        
        addSignature(userSig);     

        return userSig;
    }
    
    public int getSignatureCount() {
        return signatures.size();
    }
    
    /**
     * No duplicate check; adding the same object twice yields two identical UserInfo elements.
     */
    public void addSignature(UserSignature signature) {
        signatures.add(signature);
    }
    
    
    public Element createElement(ElsterConfig config, Document doc) {
        Element sigUser = ElsterDOMUtils.createElement(doc, "SigUser");
        Iterator it = signatures.iterator();
        while(it.hasNext()) {
            UserSignature sig = (UserSignature)it.next();
            sigUser.appendChild(sig.createElement(config, doc));
        }
        
        // empty Sig element without attributes
        Element sig = ElsterDOMUtils.createElement(doc, "Sig");
        sigUser.appendChild(sig);

        return sigUser;
    }
}

/**
 * Elster Benutzerdaten fuer eine Signatur:
 * 
 * <pre>
 *   &lt;SigUser&gt;
 *  		&lt;UserInfo&gt;
 *  			&lt;User id=&quot;1&quot;&gt;
 *  				&lt;Vorname&gt;...&lt;/Vorname&gt;
 *  				&lt;Name&gt;...&lt;/Name&gt;
 *  			&lt;/User&gt;
 *  		&lt;/UserInfo&gt;
 *  		&lt;Sig&gt;&lt;/Sig&gt;
 *   &lt;/SigUser&gt;
 * </pre>
 * 
 * Die User-id wird hochzaehlend vergeben.
 * 
 */
