/*
 * Maps an internal numeric data kind to its config builder. Only the UStVA constant is known, so
 * any other value fails with IllegalArgumentException instead of returning null.
 */
package de.dalrivex.elster;

import de.dalrivex.elster.base.ElsterVersion;
import de.dalrivex.elster.usta.UStAElsterConfigBuilder;

/**
 * Liefert den ConfigBuilder zur internen Datenart.
 */
public class ElsterConfigBuilderFactory {

    public static ElsterConfigBuilder getBuilder(int datenArt) {
        switch (datenArt) {
        case ElsterVersion.DATENART_USTVA:
            return new UStAElsterConfigBuilder();
        default:
            throw new IllegalArgumentException("Unbekannte Datenart: " + datenArt);
        }
    }
}
