// Stand-in for the host platform's icon factory of model items; the icons are those of the base factory.
package com.eviware.soapui.model.util;

public class ModelItemIconFactoryPro extends ModelItemIconFactory {
}
