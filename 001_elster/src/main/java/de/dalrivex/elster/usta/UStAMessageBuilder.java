package de.dalrivex.elster.usta;

import de.dalrivex.elster.ElsterMessageBuilder;

/**
 * Abstrakte Klasse zur Erzeugung der zu sendenden XML-Message für 
 * Umsatzsteuervoranmeldungen & Co.
 *
 */
public abstract class UStAMessageBuilder extends ElsterMessageBuilder {

	/**
	 * Accepts only a UStAElsterConfig, which ties every subclass to the UStA configurations.
	 */
	public UStAMessageBuilder(final UStAElsterConfig config) {
		super(config);
	}

	

}
