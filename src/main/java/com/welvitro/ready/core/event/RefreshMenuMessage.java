package com.welvitro.ready.core.event;

/**
 * Message that indicates it's time to refresh the main menu, because the state shared by menu items might have changed.
 * For example it could be caused by switching views.
 */
public class RefreshMenuMessage implements ReadyApiMessage { }
