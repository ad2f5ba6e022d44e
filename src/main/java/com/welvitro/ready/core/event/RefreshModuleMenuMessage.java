package com.welvitro.ready.core.event;

/**
 * Message that indicates it's time to refresh the main module menu, because the state shared by menu items might have changed.
 * For example it could be caused by switching views.
 * <p>
 * The idea of the message is not to be confused with RefreshMenuMessage
 */
public class RefreshModuleMenuMessage implements ReadyApiMessage { }
