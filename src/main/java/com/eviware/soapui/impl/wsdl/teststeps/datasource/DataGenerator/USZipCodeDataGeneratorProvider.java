/*
 * Produces US ZIP codes from datafaker's US-locale address faker. The format stored in the
 * properties, matched against the panel's FORMAT_TYPE entries, selects plain codes, ZIP+4 codes,
 * or a random mix of both.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;

import java.util.Locale;

import net.datafaker.Faker;

public class USZipCodeDataGeneratorProvider extends BaseParrotProvider {
	private final USZipCodeProperties properties;
	/**
	 * Used only in the mixed format, where a draw of 0 selects ZIP+4.
	 */
	private final IntegerInternalGenerator chooser = new IntegerInternalGenerator(0, 2, false, 1);
	private final Faker usFaker = new Faker(Locale.US);

	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab(null);
		descriptor.setType(GeneratorType.usZipCode);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues(false);
		USZipCodeProperties properties = new USZipCodeProperties();
		// The default is the first format, the one that mixes both kinds.
		properties.setFormat(UnitedStatesZIPCodePanel.FORMAT_TYPE[0]);
		descriptor.setProperties(properties);
		return descriptor;
	}

	public USZipCodeDataGeneratorProvider(USZipCodeProperties properties) {
		super();
		this.properties = properties;
	}

	@Override
	protected String getNewValueInternal() {

		// Formats are matched with exact string equality against the panel's option list, so they
		// must match those entries verbatim.
		if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[1])) {
			return usFaker.address().zipCode();
		}
		if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[2])) {
			return usFaker.address().zipCodePlus4();
		}
		if (properties.getFormat().equals(UnitedStatesZIPCodePanel.FORMAT_TYPE[0])) {
			if (chooser.getNewValueInt() == 0) {
				return usFaker.address().zipCodePlus4();
			} else {
				return usFaker.address().zipCode();
			}
		}
		// A format that matches none of the three options yields this fixed text instead of an
		// exception.
		return "Unknown US Zip Code type";
	}
}
