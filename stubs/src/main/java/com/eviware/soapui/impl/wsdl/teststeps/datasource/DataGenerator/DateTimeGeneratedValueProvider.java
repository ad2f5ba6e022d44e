// Stand-in for the host platform's date and time generator: a random instant between the minimum and the maximum,
// or a sequence from the minimum by the step, back to the minimum after the maximum; written in the chosen format.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

public class DateTimeGeneratedValueProvider extends BaseParrotProvider {
    public static final String[] GENERATION_MODE_LIST = {"Random", "Sequential"};
    private final SimpleDateFormat format;
    private final boolean sequent;
    private final long min;
    private final long max;
    private final long step;
    private long next;

    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setType(GeneratorType.dateTime);
        descriptor.setProperties(new DateTimeProperties());
        return descriptor;
    }

    public static long convertDateToMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /**
     * @throws IllegalArgumentException when the custom format is no date pattern
     */
    public DateTimeGeneratedValueProvider(DateTimeProperties properties) {
        format = new SimpleDateFormat(properties.getFormat() == DateSetting.formatCustom ? properties.getCustomFormat()
                : properties.getFormat().getPattern());
        sequent = properties.isSequent();
        min = convertDateToMillis(properties.getMinDate());
        max = Math.max(min, convertDateToMillis(properties.getMaxDate()));
        step = ((properties.getStepDays() * 24L + properties.getStepHours()) * 60 + properties.getStepMins()) * 60_000L
                + properties.getStepSeconds() * 1000L;
        next = min;
    }

    @Override
    protected String getNewValueInternal() {
        long value;
        if (sequent) {
            value = next;
            next = next + step > max || next + step < min ? min : next + step;
        } else {
            value = ThreadLocalRandom.current().nextLong(min, max + 1);
        }
        return format.format(new Date(value));
    }
}
