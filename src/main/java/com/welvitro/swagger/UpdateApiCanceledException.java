package com.welvitro.swagger;

import com.eviware.soapui.support.CancelException;

/**
 * The user declined to move a service to its new definition.
 */
public class UpdateApiCanceledException extends CancelException {
}
