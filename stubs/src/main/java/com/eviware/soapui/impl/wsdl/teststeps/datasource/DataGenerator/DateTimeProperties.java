// Stand-in for the host platform's settings of the date and time generator: the format, random or sequential, the
// range, and the step of a sequence.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Calendar;

public class DateTimeProperties extends GeneratorProperties {
    private DateSetting format = DateSetting.formatLongDateTime;
    private String customFormat = "yyyy-MM-dd'T'HH:mm:ss";
    private boolean sequent;
    private Calendar minDate = Calendar.getInstance();
    private Calendar maxDate = Calendar.getInstance();
    private int stepDays;
    private int stepHours = 12;
    private int stepMins = 24;
    private int stepSeconds = 12;

    public DateTimeProperties() {
        maxDate.add(Calendar.DAY_OF_MONTH, 1);
    }

    public DateSetting getFormat() {
        return format;
    }

    public void setFormat(DateSetting format) {
        this.format = format;
    }

    public String getCustomFormat() {
        return customFormat;
    }

    public void setCustomFormat(String customFormat) {
        this.customFormat = customFormat;
    }

    public boolean isSequent() {
        return sequent;
    }

    public void setSequent(boolean sequent) {
        this.sequent = sequent;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public int getStepDays() {
        return stepDays;
    }

    public void setStepDays(int stepDays) {
        this.stepDays = stepDays;
    }

    public int getStepHours() {
        return stepHours;
    }

    public void setStepHours(int stepHours) {
        this.stepHours = stepHours;
    }

    public int getStepMins() {
        return stepMins;
    }

    public void setStepMins(int stepMins) {
        this.stepMins = stepMins;
    }

    public int getStepSeconds() {
        return stepSeconds;
    }

    public void setStepSeconds(int stepSeconds) {
        this.stepSeconds = stepSeconds;
    }
}
