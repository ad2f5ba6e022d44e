package com.welvitro.soapui.ui.components.buttons;

/**
 * Names two button styles: default and primary modal-dialog.
 */
public enum ButtonStyle {
	DEFAULT,
	MODAL_DIALOG_PRIMARY
}
