/*
 * Holds the settings that an ELSTER VAT advance return needs: a required version, a message
 * builder and an internal message type. Subclasses set the message builder and message type
 * through the protected setters. The data provider is chosen from the message type, and signing
 * depends on the "elster.UStVA.sign" property.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConfigBundle;
import de.dalrivex.elster.ElsterDFVUtils;
import de.dalrivex.elster.ElsterDataProvider;
import de.dalrivex.elster.ElsterMessageBuilder;
import de.dalrivex.elster.ElsterUStVAUtils;
import de.dalrivex.elster.base.BaseConstants;
import de.dalrivex.elster.base.ElsterVersion;

public abstract class UStAElsterConfig implements ElsterConfig {

    private String messageTypeIntern;
    private UStAMessageBuilder messageBuilder;
    private ElsterVersion version;

    protected UStAElsterConfig(ElsterVersion version) {
	if (version == null) {
	    throw new IllegalArgumentException("version==null!");
	}
	this.version = version;
    }

    public final ElsterVersion getElsterVersion() {
	return version;
    }

    public final ElsterMessageBuilder getMessageBuilder() {
	return this.messageBuilder;
    }

    public abstract UStA getUStA();

    /**
     * Always returns the UStVA data type, whatever the internal message type is.
     */
    public final int getDatenArt() {
	return ElsterVersion.DATENART_USTVA;

    }

    public final String getVorgangsart() {
	// Signing is chosen only when the property exists and is true; an absent or false property
	// gives the unsigned variant.
	if (ElsterConfigBundle.isPropertySet("elster.UStVA.sign")) {
	    boolean signUStVA = ElsterConfigBundle
		    .getBooleanProperty("elster.UStVA.sign");
	    if (signUStVA) {
		return BaseConstants.SEND_WITH_SIGNATURE;
	    }
	}
	return BaseConstants.SEND_NO_SIGNATURE;
    }

    public final boolean signXML() {
	return this.getVorgangsart().equals(BaseConstants.SEND_WITH_SIGNATURE);
    }

    public final ElsterDataProvider getDataProvider() {
	// DFV and USTSV message types both use the DFV provider, and only USTVA uses the UStVA
	// provider. An unset or unknown type gives null.
	if (UStAElsterConfigBuilder.MSG_TYPE_DFV.equals(this.getMessageTypeIntern())) {
	    return ElsterDFVUtils.getDataProvider(this);
	} else if (UStAElsterConfigBuilder.MSG_TYPE_USTSV
		.equals(this.getMessageTypeIntern())) {
	    return ElsterDFVUtils.getDataProvider(this);
	} else if (UStAElsterConfigBuilder.MSG_TYPE_USTVA
		.equals(this.getMessageTypeIntern())) {
	    return ElsterUStVAUtils.getDataProvider(this);
	}

	return null;
    }

    public final String getMessageTypeIntern() {
	return this.messageTypeIntern;
    }

    /**
     * Until a subclass calls this, getMessageBuilder returns null.
     */
    protected final void setMessageBuilder(UStAMessageBuilder messageBuilder) {
	this.messageBuilder = messageBuilder;
    }

    protected final void setMessageTypeIntern(String messageTypeIntern) {
	this.messageTypeIntern = messageTypeIntern;
    }

}
