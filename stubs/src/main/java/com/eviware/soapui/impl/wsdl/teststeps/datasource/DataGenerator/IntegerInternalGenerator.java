// Stand-in for the host platform's whole-number generator used inside other generators: random between the bounds,
// or counting from the minimum by the step, back to the minimum after the maximum.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.concurrent.ThreadLocalRandom;

public class IntegerInternalGenerator {
    private final long min;
    private final long max;
    private final boolean sequential;
    private final long step;
    private long next;

    public IntegerInternalGenerator(long min, long max, boolean sequential, long step) {
        this.min = min;
        this.max = max;
        this.sequential = sequential;
        this.step = step;
        this.next = min;
    }

    public long getNewValueLong() {
        if (!sequential) {
            return ThreadLocalRandom.current().nextLong(min, max + 1);
        }
        long value = next;
        next = next + step > max || next + step < min ? min : next + step;
        return value;
    }

    public int getNewValueInt() {
        return (int) getNewValueLong();
    }
}
