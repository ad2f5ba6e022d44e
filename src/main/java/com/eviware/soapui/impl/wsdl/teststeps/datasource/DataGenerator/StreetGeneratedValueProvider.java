/*
 * Builds random street addresses as a house number, an optional direction, a street name and a
 * street type, optionally capped at a maximum length. The constructor divides the length budget
 * between the number and the street name. It then builds the number range and length-filtered word
 * sources. getNewValueInternal draws from those sources and joins the parts with VALUE_FORMAT.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StreetGeneratedValueProvider extends BaseParrotProvider {

	public static final int MIN_LENGTH = 20;
	private static final String VALUE_FORMAT = "%s %s%s %s";
	private static final float STREET_PART = 0.8f;
	private static final int NUMBER_MAX_LENGTH = 5;
	/**
	 * Counts the spaces in VALUE_FORMAT, which gives 3. These are subtracted from the length
	 * budget.
	 */
	private static final int SPACE_COUNT = StringUtils.countMatches(VALUE_FORMAT, " ");
	/**
	 * Characters set aside in the length budget for the street type.
	 */
	private static final int STREET_TYPES_LENGTH = 5;
	private boolean restrictLength;
	private int maxLength;
	private int streetLength;

	/**
	 * Default settings are an address generator with length restriction off and the maximum length
	 * preset to MIN_LENGTH.
	 */
	public static GeneratorDescriptor getDefaultDescriptor() {
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab(null);
		descriptor.setType(GeneratorType.address);
		descriptor.setRepetitionCount(0);
		descriptor.setRepeatValues(false);
		StreetProperties properties = new StreetProperties();
		properties.restrictLength(false);
		properties.setMaxLength(MIN_LENGTH);
		descriptor.setProperties(properties);
		return descriptor;
	}

	/**
	 * Its draws are used only for their parity, to make the two coin-flip choices in
	 * getNewValueInternal.
	 */
	IntegerInternalGenerator integerGenerator = new IntegerInternalGenerator(0, 9, false, 1);
	IntegerGeneratedValueProviderInternal intProvider;
	StringInternalGenerator directionsProvider = new StringInternalGenerator(GeneratorAtomValuesLibrary.Directions);
	CountryGeneratedValueProvider countriesProvider = new CountryGeneratedValueProvider();
	StringInternalGenerator namesProvider;
	StringInternalGenerator streetTypeProvider = new StringInternalGenerator(GeneratorAtomValuesLibrary.StreetTypes);

	public StreetGeneratedValueProvider(StreetProperties streetProperties) {
		this.countriesProvider.setRepeatValues(false);
		this.countriesProvider.setIterationCount(0);
		restrictLength = streetProperties.isLengthRestricted();
		maxLength = streetProperties.getMaxLength();
		// For example, maxLength 20 gives 20 - 3 - 5 = 12. streetLength is round(9.6) = 10 and the
		// number gets the remaining 2 digits. maxLength 40 gives 32, then 26 and 6, so the number
		// is capped at 5 digits and streetLength becomes 27.
		int numberAndStreetPartLength = maxLength - SPACE_COUNT - STREET_TYPES_LENGTH;
		int numberLength = NUMBER_MAX_LENGTH;
		if (restrictLength) {
			streetLength = Math.round(numberAndStreetPartLength * STREET_PART);
			numberLength = numberAndStreetPartLength - streetLength;
			if (numberLength > NUMBER_MAX_LENGTH) {
				numberLength = NUMBER_MAX_LENGTH;
				streetLength = numberAndStreetPartLength - numberLength;
			}
			// Only names and countries that fit in streetLength are kept, so a chosen street word
			// alone never breaks the limit.
			countriesProvider = new CountryGeneratedValueProvider(
					filterLibrary(GeneratorAtomValuesLibrary.Countries, streetLength));
			namesProvider = new StringInternalGenerator(
					filterLibrary(GeneratorAtomValuesLibrary.LastNames, streetLength));
		} else {
			countriesProvider = new CountryGeneratedValueProvider();
			namesProvider = new StringInternalGenerator(GeneratorAtomValuesLibrary.LastNames);
		}

		// The range 1 to 10^numberLength - 1 keeps the house number within numberLength digits.
		// For example, 2 digits gives 1..99, and the unrestricted case gives 1..99999.
		intProvider = new IntegerGeneratedValueProviderInternal(1,
				Math.round(Math.pow(10, numberLength)) - 1,
				IntegerGeneratedValueProviderInternal.Radix.Decimal, false, 1);
	}

	@Override
	protected String getNewValueInternal() {
		String direction = integerGenerator.getNewValueInt() % 2 == 0 ? directionsProvider.getNewValue() : "";
		// An even draw takes a last name; otherwise a country name becomes the street.
		String street = integerGenerator.getNewValueInt() % 2 == 0 ? namesProvider.getNewValue()
				: countriesProvider.getNewValue();
		// The format puts direction and street side by side with no separator. If together they
		// exceed the street budget, the direction is dropped, and the street still fits because it
		// was filtered.
		if (restrictLength && direction.length() + street.length() > streetLength) {
			direction = "";
		}
		return String.format(VALUE_FORMAT, intProvider.getNewValue().toString(), direction, street,
				streetTypeProvider.getNewValue());
	}

	/**
	 * Returns, in their original order, the entries whose length is at most maxLength. The result
	 * is empty when nothing fits, for example when the budget is negative because maxLength is
	 * below 8.
	 */
	private List<String> filterLibrary(List<String> library, int maxLength) {
		List<String> filteredLibrary = new ArrayList<>();
		for (String value : library) {
			if (value.length() <= maxLength) {
				filteredLibrary.add(value);
			}
		}
		return filteredLibrary;
	}
}
