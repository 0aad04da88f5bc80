/*
 * Marker interface for payload objects, adding nothing to ElsterDOMFragment.
 */
package de.dalrivex.elster.base;

import de.dalrivex.elster.ElsterDOMFragment;

public interface PayloadObject extends ElsterDOMFragment {

}
