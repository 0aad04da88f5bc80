package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConfigBundle;
import de.dalrivex.elster.ElsterDFVUtils;
import de.dalrivex.elster.ElsterDataProvider;
import de.dalrivex.elster.ElsterMessageBuilder;
import de.dalrivex.elster.ElsterUStVAUtils;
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

    public final int getDatenArt() {
	return 1;

    }

    public final String getVorgangsart() {
	if (ElsterConfigBundle.isPropertySet("elster.UStVA.sign")) {
	    boolean signUStVA = ElsterConfigBundle
		    .getBooleanProperty("elster.UStVA.sign");
	    if (signUStVA) {
		return "send-Sig";
	    }
	}
	return "send-NoSig";
    }

    public final boolean signXML() {
	return this.getVorgangsart().equals("send-Sig");
    }

    public final ElsterDataProvider getDataProvider() {
	if ("DFV".equals(this.getMessageTypeIntern())) {
	    return ElsterDFVUtils.getDataProvider(this);
	} else if ("UStSV"
		.equals(this.getMessageTypeIntern())) {
	    return ElsterDFVUtils.getDataProvider(this);
	} else if ("UStVA"
		.equals(this.getMessageTypeIntern())) {
	    return ElsterUStVAUtils.getDataProvider(this);
	}

	return null;
    }

    public final String getMessageTypeIntern() {
	return this.messageTypeIntern;
    }

    protected final void setMessageBuilder(UStAMessageBuilder messageBuilder) {
	this.messageBuilder = messageBuilder;
    }

    protected final void setMessageTypeIntern(String messageTypeIntern) {
	this.messageTypeIntern = messageTypeIntern;
    }

}
