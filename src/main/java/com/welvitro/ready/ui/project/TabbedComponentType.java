package com.welvitro.ready.ui.project;

/**
 * The kinds of tab of the import-API dialogs.
 */
public enum TabbedComponentType {
    MY_COMPUTER, URL, SWAGGERHUB
}
