package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterConfig;
import de.dalrivex.elster.ElsterConfigBuilder;
import de.dalrivex.elster.ElsterConfigBuilderFactory;

/**
 * One singleton per supported interface version; identity is the six-digit version string.
 */
public abstract class ElsterVersion implements Comparable {

	public final static ElsterVersion V200401 = new Version200401();

	public final static ElsterVersion V200501 = new Version200501();

	public final static ElsterVersion V200601 = new Version200601();

	public final static ElsterVersion V200701 = new Version200701();

	public final static ElsterVersion V200801 = new Version200801();

    public final static ElsterVersion V200901 = new Version200901();

    public final static ElsterVersion V201001 = new Version201001();

    public final static ElsterVersion V201101 = new Version201101();

    /**
     * Methode liefert die Version zu einem String mit Versionsausprägung. Wird eine nicht bekannte
     * Version übervberen, dann wird null freigegeben. Als Version gelten "200401", "200501",
     * "200601", "200701", "200801", "200901", "201001" oder "201101".
     * 
     * @param version
     * @return
     */
	public final static ElsterVersion getVersion(String version) {
		// Null or unknown strings give null, never an exception.
		if (version == null)
			return null;

		// equals accepts a String here, so the match runs on the version text.
		if (V200401.equals(version)) {
			return V200401;
		}
		if (V200501.equals(version)) {
			return V200501;
		}

		if (V200601.equals(version)) {
			return V200601;
		}

        if (V200701.equals(version)) {
            return V200701;
        }

        if (V200801.equals(version)) {
            return V200801;
        }

        if (V200901.equals(version)) {
            return V200901;
        }

        if (V201001.equals(version)) {
            return V201001;
        }

        if (V201101.equals(version)) {
            return V201101;
        }

        return null;
    }

    /**
     * Returns null when the version is unknown or the art is not UStVA. The art must not be null,
     * since getDatenArt(String) calls equals on it.
     */
    public final static ElsterConfig getConfig(String version, String art) {
        ElsterVersion elsterVersion = getVersion(version);

        if (elsterVersion != null) {
            int datenArtIntern = elsterVersion.getDatenArt(art);
            if (datenArtIntern > 0) {
                ElsterConfigBuilder configBuilder =
                    ElsterConfigBuilderFactory.getBuilder(datenArtIntern);
                return configBuilder.getConfig(art, elsterVersion);
            }
        }
        return null;
    }

	public abstract String getVersion();

	/**
	 * @return Version der ELSTER Schnittstelle als Zahlenwert, z.B. 200501.
	 */
	public abstract int getVersionIntern();

	/**
	 * @return die BaseConfig für diese ERiC Version.
	 */
	public BaseConfig getBaseConfig() {
		// getDefaultBaseConfig declares AbasElsterException but this method does not, so that
		// exception type is unchecked.
		return BaseConfig.getDefaultBaseConfig(this);
	}

	public int getTransferHeaderVersion() {
		return getBaseConfig().getTransferHeaderVersion();
	}

	public int getPayloadHeaderVersion() {
		return getBaseConfig().getPayloadHeaderVersion();
	}

	/**
	 * The only known data type; getDatenArt(String) returns -1 for anything else, which getConfig
	 * treats as unsupported.
	 */
	public static final int DATENART_USTVA = 1;

	/**
	 * Diese Methode liefert den String für die entsprechenden <code>int</code>Variante des
	 * Datenart-Identifikators.
	 * 
	 * @param datenArt
	 *            es existiert nur der Datenart-Identifikator <code>UStVA</code>.
	 * @return Datenart-String für übertragung, wie beispielsweise <code>UStVA</code>.
	 * @see #DATENART_USTVA
	 */
	public String getDatenArt(int datenArt) {
		switch (datenArt) {
		case DATENART_USTVA:
			return "UStVA";
		default:
			return null;
		}
	}
    
    /**
     * Diese Methode liefert für den String der <code>datenArt</code> die int-Repräsentation
     * der Datenart-Identifikation.
     * 
     * @param datenArt
     *            es existiert nur der Datenart-Identifikator
     *            <code>UStVA</code>.
     * @return int für Datenart-String, wie beispielsweise <code>UStVA</code> liefert
     *         <code>int{@link #DATENART_USTVA}</code>
     * @see #DATENART_USTVA
     */
    public int getDatenArt(String datenArt) {
        // Case-sensitive: "ustva" gives -1.
        if (datenArt.equals("UStVA"))
            return DATENART_USTVA;
        return -1;
    }

	public String getElsterNamespace() {
		return "http://www.elster.de/2002/XMLSchema";
	}

	/**
	 * @return Liste der in Elster zu verschlüsselnten Nodes in Ihrer Baumreihenfolge.
	 */
	public String[] getEncryptedTagsXPaths() {
		// A new array on each call, so callers may change it. The entries follow document tree
		// order.
		return new String[] { "/Elster/TransferHeader/Datei/TransportSchluessel",
				"/Elster/TransferHeader/DatenLieferant", "/Elster/DatenTeil" };
	}

	/**
	 * @return Liste der in Elster Nodes mit xmlns Tag
	 */
	public String[] getNonEscapingTags() {
		return new String[] { "TransportSchluessel", "DatenLieferant", "DatenTeil" };
	}

	/**
	 * @return Pfad(e) für den TranportSchlüssel in XPath-Notation
	 */
	public String getTransportKeyXPath() {
		return "/Elster/TransferHeader/Datei/TransportSchluessel";
	}

	public String getPayloadXPath() {
		return "/Elster/DatenTeil";
	}

	public String getPayloadSizeXPath() {
		return "/Elster/TransferHeader/Datei/DatenGroesse";
	}

	public String getElsterXMLEncoding() {
		// An unset or empty system property falls back to ISO-8859-15.
		String encoding = System.getProperty("de.dalrivex.elster.encoding");
		if (encoding == null || encoding.length() == 0)
			encoding = "ISO-8859-15";
		return encoding;
	}

	/**
	 * Leere ContentHandler Instanz zum Verarbeiten der eigentlichen Daten.
	 * @return ContentHandler 
	 */
    public ElsterReturnContentHandler getElsterReturnContentHandler() {
        // Only transfer header version 8 yields a handler; each call creates a new one.
        switch (getTransferHeaderVersion()) {
        case TransferHeader.VERSION_8:
            return new ElsterReturnContentHandler_v8();
        }
        throw new IllegalArgumentException("Ung\u00FCltige Version");
    }

	/**
	 * Diese Methode überprüft, ob das übergebene Objekt dieselbe Version darstellt.
	 * 
	 * @parm obj Schnittstelle oder String von "200501", etc.
	 * @return <code>true</code> wenn dieselbe Version vorliegt.
	 */
	public final boolean equals(Object obj) {
		// Compares only the version strings and also matches any CharSequence with the same text,
		// for example "200501".
		if (obj instanceof ElsterVersion) {
			return ((ElsterVersion)obj).getVersion().equals(this.getVersion());
		} else if (obj instanceof CharSequence) {
			return obj.toString().equals(this.getVersion());
		}
		return false;
	}

	public final String toString() {
		return this.getVersion();
	}

	/**
	 * Plain string ordering, which matches numeric order because all versions have six digits:
	 * "200901" sorts before "201001". Objects of other types compare as 0.
	 */
	public final int compareTo(Object o) {
		String cmpStr = null;
		if (o instanceof ElsterVersion) {
			cmpStr = ((ElsterVersion)o).getVersion();
		} else if (o instanceof CharSequence) {
			cmpStr = o.toString();
		}
		if (cmpStr != null) {
			return this.getVersion().compareTo(cmpStr);
		} else {
			return 0;
		}
	}

	/**
	 * Overrides getDatenArt(int) with the same mapping as the base class.
	 */
	private final static class Version200401 extends ElsterVersion {
		public String getVersion() {
			return "200401";
		}

		public int getVersionIntern() {
			return 200401;
		}

		/**
		 * Für diese Version existiert nur der Datenart-Identifikator <code>UStVA</code>.
		 * 
		 * @see de.dalrivex.elster.base.ElsterVersion#getDatenArt(int)
		 */
		public String getDatenArt(int datenArt) {
			switch (datenArt) {
			case DATENART_USTVA:
				return "UStVA";
			default:
				return null;
			}
		}
	}

	private final static class Version200501 extends ElsterVersion {
		public String getVersion() {
			return "200501";
		}

		public int getVersionIntern() {
			return 200501;
		}
	}

	private final static class Version200601 extends ElsterVersion {
		public String getVersion() {
			return "200601";
		}

		public int getVersionIntern() {
			return 200601;
		}
	}

	private final static class Version200701 extends ElsterVersion {
		public String getVersion() {
			return "200701";
		}

		public int getVersionIntern() {
			return 200701;
		}
	}

    private final static class Version200801 extends ElsterVersion {
        public String getVersion() {
            return "200801";
        }

        public int getVersionIntern() {
            return 200801;
        }
    }

    private final static class Version200901 extends ElsterVersion {
        public String getVersion() {
            return "200901";
        }

        public int getVersionIntern() {
            return 200901;
        }
    }

    private final static class Version201001 extends ElsterVersion {
        public String getVersion() {
            return "201001";
        }

        public int getVersionIntern() {
            return 201001;
        }
    }

    private final static class Version201101 extends ElsterVersion {
        public String getVersion() {
            return "201101";
        }

        public int getVersionIntern() {
            return 201101;
        }
    }
}
