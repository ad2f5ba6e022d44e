// Stand-in for the host platform's whole-number value generator, written in the radix chosen.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class IntegerGeneratedValueProviderInternal extends BaseParrotProvider {
    public enum Radix {
        Decimal(10);

        private final int radix;

        Radix(int radix) {
            this.radix = radix;
        }
    }

    private final IntegerInternalGenerator generator;
    private final Radix radix;

    public IntegerGeneratedValueProviderInternal(long min, long max, Radix radix, boolean sequential, long step) {
        this.generator = new IntegerInternalGenerator(min, max, sequential, step);
        this.radix = radix;
    }

    @Override
    protected String getNewValueInternal() {
        return Long.toString(generator.getNewValueLong(), radix.radix);
    }
}
