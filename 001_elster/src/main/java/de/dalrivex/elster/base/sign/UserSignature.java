/*
 * Holds one signing person's first name, last name and numeric id, and renders them as a UserInfo
 * element with a single User child. The enclosing SigUser and Sig elements come from
 * PayloadSignatures, not from here. The protected constructor limits creation to this package and
 * subclasses, such as PayloadSignatures.addSignature, which assigns the id.
 */
package de.dalrivex.elster.base.sign;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterDOMFragment;
import de.dalrivex.elster.ElsterDOMUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Jede Signatur besteht aus:
 * 
 * <pre>
 *  &lt;SigUser&gt;
 *  	&lt;UserInfo&gt;
 *          &lt;User id=&quot;1&quot;&gt;
 *          	&lt;Vorname&gt;...&lt;/Vorname&gt;
 *             &lt;Name&gt;...&lt;/Name&gt;
 *          &lt;/User&gt;
 *      &lt;/UserInfo&gt;
 *      &lt;Sig&gt;
 *      &lt;/Sig&gt;
 *  &lt;/SigUser&gt;
 * </pre>
 */
public class UserSignature implements ElsterDOMFragment {
    public static final String SIGNATURE_ID_PREFIX = "Sign";

    private String name = "";
    private String vorname = "";
    /**
     * Fixed at construction with no setter, and written as the id attribute of User.
     */
    private int userID;
    
    protected UserSignature(int userID){
        this.userID = userID;
    }
    
    /**
     * Name der Signatur Person
     */
    public String getName() {
        return this.name;
    }

    /**
     * Name der Signatur Person
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Vorname der Signatur Person
     */
    public String getVorname() {
        return this.vorname;
    }

    /**
     * Vorname der Signatur Person
     */
    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    
    public Element createElement(ElsterConfig config, Document doc) {
        Element userInfo = ElsterDOMUtils.createElement(doc, "UserInfo");
        Element user = ElsterDOMUtils.createElement(doc, "User");
        user.setAttribute("id", String.valueOf(userID));
        // Vorname is omitted when null or empty.
        if(vorname != null && vorname.length() > 0)
            user.appendChild(ElsterDOMUtils.createElement(doc, "Vorname", vorname));
        // User always gets a Name child. A null or empty name produces an empty Name element, so a
        // signature with only "Max" as first name yields Vorname "Max" plus an empty Name.
        if(name != null && name.length() > 0)
            user.appendChild(ElsterDOMUtils.createElement(doc, "Name", name));
        else
           user.appendChild(ElsterDOMUtils.createElement(doc, "Name"));
        userInfo.appendChild(user);
        
        return userInfo;
    }
}
