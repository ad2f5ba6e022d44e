/*
 * Shared Swing sizes for the conditional match view; only the search size is scaled through
 * FlatLaf's UIScale.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Dimension;

public class ConditionalMatchViewSettings {

    public final static Dimension SEARCH_SIZE = UIScale.scale(new Dimension(100, 32));
    public final static Dimension EDITOR_SIZE = new Dimension(580, 130);
    public final static Dimension ITEM_OVERVIEW_SIZE = new Dimension(320, 430);
}
