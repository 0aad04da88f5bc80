/*
 * Maps a filing year or an ElsterVersion, plus a data-type string (DFV, UStSV or UStVA), to a
 * version-specific UStAElsterConfig. getConfig(String, int) turns the years 2004 to 2011 into the
 * matching ElsterVersion and delegates to getConfig(String, ElsterVersion). That overload creates
 * one of the private nested config classes, stores the data type on it and attaches a message
 * builder that is given the same config. Each nested class fixes its year's preview stylesheet,
 * schema path, name and procedure. It also creates that year's UStA object from the stored data
 * type, which therefore has to be set before getUStA is called.
 */
package de.dalrivex.elster.usta;

import de.dalrivex.elster.AbasElsterException;
import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConfigBuilder;
import de.dalrivex.elster.ElsterUtils;
import de.dalrivex.elster.base.ElsterVersion;
import de.dalrivex.elster.base.TransferHeader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse liefert die Konfiguration der Klasse ElsterConfig zurück.
 * <p>
 * Sie besitzt dazu 2 unterschiedliche get-Methoden.
 * 
 */
public class UStAElsterConfigBuilder implements ElsterConfigBuilder {

	/**
	 * The logger is looked up by the fixed category of the parent package rather than by this
	 * class, so its output follows whatever logging settings apply to that category.
	 */
	private static final Log log = LogFactory.getLog("de.dalrivex.elster");

	/** Konstante für die Datenart DFV  */
	public static final String MSG_TYPE_DFV = "DFV";
	/** Konstante für die Datenart UStSV */
	public static final String MSG_TYPE_USTSV = "UStSV";
	/** Konstante für die Datenart UStVA */
	public static final String MSG_TYPE_USTVA = "UStVA";
	

	/**
	 * Resolves a calendar year to the first ElsterVersion of that year and delegates to the
	 * version-based overload. For example, 2009 selects V200901, while 2003 or 2012 fall into the
	 * default branch and throw AbasElsterException before any config is created.
	 */
	public ElsterConfig getConfig(String datenArt, int year) throws AbasElsterException {

		// The guard skips building the log text when info logging is disabled.
		if (log.isInfoEnabled()) {
			log.info(new StringBuffer().append("Ermittle Konfiguration für die Datenart \"")
				.append(datenArt).append("\" und das Jahr ").append(year).toString());
		}
		
		switch (year) {
			case 2004:
				return getConfig(datenArt, ElsterVersion.V200401);
			case 2005:
				return getConfig(datenArt, ElsterVersion.V200501);
			case 2006:
				return getConfig(datenArt, ElsterVersion.V200601);
			case 2007:
				return getConfig(datenArt, ElsterVersion.V200701);
			case 2008:
				return getConfig(datenArt, ElsterVersion.V200801);
			case 2009:
				return getConfig(datenArt, ElsterVersion.V200901);
			case 2010:
				return getConfig(datenArt, ElsterVersion.V201001);
			case 2011:
				return getConfig(datenArt, ElsterVersion.V201101);
			// Any year outside the listed cases ends here. Supporting a new year needs a case
			// here, a branch in the version-based getConfig and a new nested config class.
			default:
				throw new AbasElsterException(ElsterUtils.getSaveMessage(
						6,
						null, "Ungültiger Zeitraum für die elektronische Übermittlung."));
		}
	}

	/**
	 * Works in two steps: pick the nested class by comparing version with each supported
	 * ElsterVersion, then set the internal message type and the builder from datenArt. For
	 * example, ("UStVA", V200901) yields a UStA200901 with type UStVA and a UStVAMessageBuilder,
	 * whose getUStA then returns a UStVA2009. A null version or null datenArt throws
	 * NullPointerException at its first equals call.
	 */
	public ElsterConfig getConfig(String datenArt,
			final ElsterVersion version) throws AbasElsterException {
		// Stays null when version equals none of the eight supported constants, and the check
		// below turns that case into an exception.
		UStAElsterConfig config = null;
		if (version.equals(ElsterVersion.V200401)) {
			config = new UStA200401(version);
		} else if (version.equals(ElsterVersion.V200501)) {
			config = new UStA200501(version);
		} else if (version.equals(ElsterVersion.V200601)) {
			config = new UStA200601(version);
		} else if (version.equals(ElsterVersion.V200701)) {
			config = new UStA200701(version);
		} else if (version.equals(ElsterVersion.V200801)) {
			config = new UStA200801(version);
		} else if (version.equals(ElsterVersion.V200901)) {
			config = new UStA200901(version);
		} else if (version.equals(ElsterVersion.V201001)) {
			config = new UStA201001(version);
		} else if (version.equals(ElsterVersion.V201101)) {
			config = new UStA201101(version);
		}

		if (config == null) {
			throw new AbasElsterException("Ungültige Version: " + version);
		}

		// Comparison is exact and case-sensitive. DFV and UStSV share DFVMessageBuilder, and only
		// UStVA gets UStVAMessageBuilder. If datenArt matches none of the three constants, the
		// config is returned without this method setting a type or a builder.
		if (datenArt.equals(MSG_TYPE_DFV)) {
			config.setMessageTypeIntern(MSG_TYPE_DFV);
			config.setMessageBuilder(new DFVMessageBuilder(config));
		} else if (datenArt.equals(MSG_TYPE_USTSV)) {
			config.setMessageTypeIntern(MSG_TYPE_USTSV); 
			config.setMessageBuilder(new DFVMessageBuilder(config));
		} else if (datenArt.equals(MSG_TYPE_USTVA)) {
			config.setMessageTypeIntern(MSG_TYPE_USTVA);
			config.setMessageBuilder(new UStVAMessageBuilder(config));
		}
		
		return config;
	}

	/**
	 * Config for V200401, holding the 2004 stylesheet, schema and UStA classes; the other seven
	 * nested classes follow the same layout with their own year.
	 */
	private final static class UStA200401 extends UStAElsterConfig {
		/**
		 * The constructor is private, so instances come only from getConfig in the enclosing
		 * builder.
		 */
		private UStA200401(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2004/ustva.xsl";
		}

		/**
		 * All eight configs return this same response stylesheet path; only the preview stylesheet
		 * changes by year.
		 */
		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * Chooses the 2004 UStA implementation from the message type that getConfig stored. It
		 * returns null when the type matches none of the three constants, so callers must expect a
		 * null result.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2004(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2004(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) { 
				return new UStVA2004(this);
			}
			return null;
		}

		/**
		 * Only transfer header version 8 has a schema for this year. Any other header version of
		 * the stored ElsterVersion throws IllegalArgumentException instead of returning a path.
		 */
		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200401_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}

		/**
		 * Names follow the pattern UStA plus the two-digit year, here UStA04.
		 */
		public String toName() {
			return "UStA04";
		}

		/**
		 * Every config in this builder reports the same procedure name, whatever the year or data
		 * type.
		 */
		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}

	/**
	 * Config for V200501, shaped like UStA200401 but with 2005 resources and classes.
	 */
	private final static class UStA200501 extends UStAElsterConfig {
		private UStA200501(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2005/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * Creates DFV2005, UStSV2005 or UStVA2005 from the stored type, or returns null for any
		 * other type.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2005(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2005(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2005(this);
			}
			return null;
		}

		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200501_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}

		public String toName() {
			return "UStA05";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}

	/**
	 * Config for V200601 with 2006 stylesheet, schema and UStA classes.
	 */
	private final static class UStA200601 extends UStAElsterConfig {
		private UStA200601(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2006/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2006(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2006(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2006(this);
			}
			return null;
		}

		/**
		 * As in the other years, only header version 8 maps to a schema file; other versions
		 * throw.
		 */
		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200601_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}

		public String toName() {
			return "UStA06";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}

	/**
	 * Config for V200701 with 2007 resources and classes.
	 */
	private final static class UStA200701 extends UStAElsterConfig {
		private UStA200701(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2007/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2007(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2007(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2007(this);
			}
			return null;
		}

		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200701_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}

		public String toName() {
			return "UStA07";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}

	/**
	 * Config for V200801 with 2008 resources and classes.
	 */
	private final static class UStA200801 extends UStAElsterConfig {
		private UStA200801(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2008/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * Dispatch on the stored message type to the 2008 classes, or null when none matches.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2008(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2008(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2008(this);
			}
			return null;
		}

		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200801_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}

		public String toName() {
			return "UStA08";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}
	
	/**
	 * Config for V200901 with 2009 resources and classes.
	 */
	private final static class UStA200901 extends UStAElsterConfig {
		private UStA200901(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2009/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * The stored type selects DFV2009, UStSV2009 or UStVA2009; other values return null.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2009(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2009(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2009(this);
			}
			return null;
		}

		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_200901_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}
		
		public String toName() {
			return "UStA09";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}
	
	/**
	 * Config for V201001 with 2010 resources and classes.
	 */
	private final static class UStA201001 extends UStAElsterConfig {
		private UStA201001(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2010/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * Creates the 2010 UStA class for the stored type, or null when the type is not one of the
		 * three constants.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2010(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2010(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2010(this);
			}
			return null;
		}

		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_201001_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}
		
		public String toName() {
			return "UStA10";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}
	
	/**
	 * Config for V201101, the latest version this builder accepts, with 2011 resources and
	 * classes.
	 */
	private final static class UStA201101 extends UStAElsterConfig {
		private UStA201101(final ElsterVersion version) {
			super(version);
		}

		public String getPreviewStylesheet() {
			return "/de/dalrivex/elster/stylesheets/usta/2011/ustva.xsl";
		}

		public String getResponseStylesheet() {
			return "/de/dalrivex/elster/stylesheets/response.xsl";
		}

		/**
		 * Creates DFV2011, UStSV2011 or UStVA2011 from the stored type; any other type ends in
		 * null.
		 */
		public UStA getUStA() {
			if (getMessageTypeIntern().equals(MSG_TYPE_DFV)) {
				return new DFV2011(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTSV)) {
				return new UStSV2011(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2011(this);
			}
			if (getMessageTypeIntern().equals(MSG_TYPE_USTVA)) {
				return new UStVA2011(this);
			}
			return null;
		}

		/**
		 * The schema for 2011 is resolved the same way, by transfer header version, with only
		 * version 8 supported.
		 */
		public String getSchema() {
			switch (getElsterVersion().getTransferHeaderVersion()) {
				case TransferHeader.VERSION_8:
					return "/de/dalrivex/elster/schemas/usta/th8_ndh10/elster0810_UStA_201101_extern.xsd";
				default:
					throw new IllegalArgumentException("Ungültige Version");
			}
		}
		
		/**
		 * Two-digit year suffix, matching the pattern of the other configs.
		 */
		public String toName() {
			return "UStA11";
		}

		public String getVerfahren() {
			return "ElsterAnmeldung";
		}
	}

}
