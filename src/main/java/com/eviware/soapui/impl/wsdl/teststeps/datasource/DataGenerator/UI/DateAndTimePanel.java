/*
 * Builds the Swing editor for a date-and-time generator's settings and writes each change straight
 * into the descriptor's DateTimeProperties. init lays out the form top to bottom: a format combo
 * with a custom-format text field, a mode combo whose second entry means sequential, a minimum and
 * a maximum that each pair a date picker with a time spinner, and four step spinners that are
 * enabled only in sequential mode. The min/max handlers merge a picker's date with its spinner's
 * time through getDateTime and clamp a bound that crosses the other one. While they rewrite the
 * paired control, they clear needToHandleChangingValue to prevent re-entry. needShowSample gates
 * every listener's call to loadSampleTestArea except the format combo's; it stays false through
 * construction and during setDefaultValue, which then loads once.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateSetting;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;

public class DateAndTimePanel extends PropertyTypeBasePanel
{
    /**
     * Returned by getPanelType; setDefaultValue loads the sample only when getPanelType is
     * non-null, which this constant satisfies.
     */
    private final static String TYPE = "Date and Time";
    private final static String DATETIME_FORMAT_LABEL = "Date/time format";
    private final static String FORMAT_STRING_LABEL = "Format string";
    private final static String GENERATION_MODE_LABEL = "Generation mode";
    private final static String MINVALUE_LABEL = "Minimum value";
    private final static String MAXVALUE_LABEL = "Maximum value";
    private final static String INCREMENT_VALUE_LABEL = "Increment value";
    private final static String DAYS_LABEL = "Day(s)";
    private final static String HOURS_LABEL = "Hour(s)";
    private final static String MINUTES_LABEL = "Minute(s)";
    private final static String SECONDS_LABEL = "Second(s)";

    private final static String DATETIME_FORMAT_HINT = "Select state name format";
    private final static String FORMAT_STRING_HINT = "Enter custom format string";
    private final static String GENERATION_MODE_HINT = "Select generation mode";
    private final static String MIN_VALUE_DATE_HINT = "Set minimum value of date";
    private final static String MIN_VALUE_TIME_HINT = "Set minimum value of time";
    private final static String MAX_VALUE_DATE_HINT = "Set maximum value of date";
    private final static String MAX_VALUE_TIME_HINT = "Set maximum value of time";
    private final static String INCREMENT_HINT = "Set increment";
    /**
     * The only pattern given to each date picker, so picker text is shown and parsed as
     * day.month.year with no time part; the time of each bound lives in the paired spinner.
     */
    private final static String[] DATE_FORMAT = { "dd.MM.yyyy" };

    private JComboBox datetimeFormatComboBoxField;
    private SBTextField formatStringTextField;
    private JComboBox generationModeComboBoxField;
    /**
     * Each bound is split across a picker for the date and a spinner for the time of day;
     * getDateTime merges the two, so neither field alone holds the stored bound.
     */
    private JXDatePicker minValueDatePickerField;
    private JXDatePicker maxValueDatePickerField;
    private JSpinner minValueSpinnerField;
    private JSpinner maxValueSpinnerField;
    /**
     * The four step spinners are enabled and disabled together with their labels by
     * makeIncrementionStepsEnabled, and each writes only its own step field.
     */
    private JSpinner daysSpinnerField;
    private JSpinner hoursSpinnerField;
    private JSpinner minutesSpinnerField;
    private JSpinner secondsSpinnerField;
    private SBLabel daysLabel;
    private SBLabel hoursLabel;
    private SBLabel minutesLabel;
    private SBLabel secondsLabel;
    /**
     * Stays false until init has finished and for the duration of setDefaultValue, so listeners
     * fired by programmatic updates skip loadSampleTestArea.
     */
    private boolean needShowSample = false;
    // cleared while min/max fields are corrected programmatically, so their listeners don't re-validate
    private boolean needToHandleChangingValue = false;

    public DateAndTimePanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        // init runs while both flags are false, so the min/max handlers skip validation and every
        // gated sample load is skipped, including the one at the end of init.
        init();
        needShowSample = true;
        needToHandleChangingValue = true;
    }

    private void init()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );
        // The descriptor's properties must be DateTimeProperties, or this cast throws
        // ClassCastException. Listeners re-read the properties through the descriptor on each
        // event instead of keeping this reference.
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        datetimeFormatComboBoxField = form.appendComboBox( DATETIME_FORMAT_LABEL,
                DateSetting.getDisplayStrings(), DATETIME_FORMAT_HINT );
        // The stored format is selected before the listener is attached, so loading it writes
        // nothing back and triggers no sample.
        datetimeFormatComboBoxField.setSelectedItem( properties.getFormat().getDisplayString() );
        datetimeFormatComboBoxField.addItemListener(e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            // The listener uses formatStringTextField, which is created further down; this works
            // because a user selection can only happen after init has assigned it.
            properties1.setFormat( DateSetting.getValueByDisplayString( datetimeFormatComboBoxField.getSelectedItem().toString() ) );
            formatStringTextField.setEnabled( DateSetting.formatCustom.getDisplayString().equals(
                    datetimeFormatComboBoxField.getSelectedItem().toString() ) );
            // When the custom entry is chosen, the text already in the field is copied in, so the
            // stored custom format matches what is shown.
            if( DateSetting.formatCustom.getDisplayString().equals(
                    datetimeFormatComboBoxField.getSelectedItem().toString() ) )
            {
                properties1.setCustomFormat( formatStringTextField.getText() );
            }
            // Unlike the other listeners, this call is not gated by needShowSample.
            loadSampleTestArea( descriptor );
        } );
        form.addSpace( 5 );

        formatStringTextField = form.appendTextField( FORMAT_STRING_LABEL, FORMAT_STRING_HINT );
        formatStringTextField.setText( properties.getCustomFormat() );
        formatStringTextField.setEnabled( DateSetting.formatCustom.getDisplayString().equals(
                datetimeFormatComboBoxField.getSelectedItem().toString() ) );
        // Each text change stores the text as the custom format, whichever format is selected.
        formatStringTextField.getDocument().addDocumentListener( new DocumentListenerAdapter()
        {
            @Override public void update( Document document )
            {
                DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
                properties.setCustomFormat( formatStringTextField.getText() );
                if( needShowSample )
                    loadSampleTestArea( descriptor );
            }
        } );
        form.addSpace( 5 );

        generationModeComboBoxField = form.appendComboBox( GENERATION_MODE_LABEL,
                DateTimeGeneratedValueProvider.GENERATION_MODE_LIST, GENERATION_MODE_HINT );
        // Index 1 of the mode list stands for sequential generation and index 0 for the other
        // mode; the listener below maps the selection back with the same rule.
        generationModeComboBoxField
                .setSelectedItem( properties.isSequent() ? DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[1]
                        : DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[0] );
        generationModeComboBoxField.addItemListener( e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            // Any index other than 1 stores non-sequential.
            properties1.setSequent( generationModeComboBoxField.getSelectedIndex() == 1 );
            makeIncrementionStepsEnabled( properties1.isSequent() );
            if( needShowSample )
                loadSampleTestArea( descriptor );
        } );
        form.addSpace( 5 );

        // The min and max handlers read each other's fields. The min panel is built before the max
        // fields exist, which is harmless only because needToHandleChangingValue is false during
        // init, so the handlers skip their comparisons.
        form.append( MINVALUE_LABEL, getMinDateTimePanel() );
        form.addSpace( 5 );

        form.append( MAXVALUE_LABEL, getMaxDateTimePanel() );
        form.addSpace( 5 );

        form.append( INCREMENT_VALUE_LABEL, getDaysPanel() );
        form.addSpace( 5 );
        form.append( "", getHoursPanel() );
        form.addSpace( 5 );
        form.append( "", getMinutesPanel() );
        form.addSpace( 5 );
        form.append( "", getSecondsPanel() );
        form.addSpace( 5 );

        // Must come after the four step panels are built, since it toggles the spinners and labels
        // they create.
        makeIncrementionStepsEnabled( properties.isSequent() );

        appendDuplicate();
        appendSampleField( 8 );
        appendSetDefaultValueButton();
        if( needShowSample )
            loadSampleTestArea( descriptor );
    }

    private void makeIncrementionStepsEnabled( boolean b )
    {
        daysSpinnerField.setEnabled( b );
        daysLabel.setEnabled( b );
        hoursSpinnerField.setEnabled( b );
        hoursLabel.setEnabled( b );
        minutesSpinnerField.setEnabled( b );
        minutesLabel.setEnabled( b );
        secondsSpinnerField.setEnabled( b );
        secondsLabel.setEnabled( b );
    }

    @Override protected void setDefaultValue()
    {
        try
        {
            // Cleared so each control update below skips its own sample load, leaving one load at
            // the end. needToHandleChangingValue stays set, so the min/max handlers still compare
            // and clamp as each bound field is set.
            needShowSample = false;
            // Selects by position in the DateSetting display list; the combo listener then stores
            // the matching format.
            datetimeFormatComboBoxField.setSelectedIndex( 5 );
            // Index 1 is sequential, so the combo listener also enables the step spinners.
            generationModeComboBoxField.setSelectedIndex( 1 );
            // Min fields are set before max fields, and each set runs the matching handler against
            // the other bound as it stands at that moment, so an older, earlier maximum can clamp
            // the new minimum first.
            minValueDatePickerField.setDate( new Date( System.currentTimeMillis() ) );
            minValueSpinnerField.getModel().setValue( new Date( System.currentTimeMillis() ) );
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day; the product fits in an int
            // before it is added to the long time.
            maxValueDatePickerField.setDate( new Date( System.currentTimeMillis() + 24 * 60 * 60 * 1000 ) );
            // Both spinners take the current time of day, so once merged with the pickers' dates
            // the maximum lands about one day after the minimum, unless a clamp intervened.
            maxValueSpinnerField.getModel().setValue( new Date( System.currentTimeMillis() ) );
            hoursSpinnerField.setValue( 12 );
            minutesSpinnerField.setValue( 24 );
            secondsSpinnerField.setValue( 12 );
            setDuplicateSelected( false );
            setDuplicateValue( 1 );
            // With getPanelType returning TYPE, this branch is taken and the sample is loaded
            // exactly once.
            if( getPanelType() != null )
            {
                loadSampleTestArea( descriptor );
            }
        }
        finally
        {
            // Restored even if a setter throws, so later user edits refresh the sample again.
            needShowSample = true;
        }
    }

    @Override protected String getPanelType()
    {
        return TYPE;
    }

    /**
     * Builds the row holding the day-step spinner and its label, seeded from the stored day step.
     */
    private JPanel getDaysPanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        // The range runs from -99999 to 99999 in steps of 1, so negative steps are allowed. A
        // stored step outside this range makes the SpinnerNumberModel constructor throw
        // IllegalArgumentException.
        SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepDays(), -99999, 99999, 1 );
        daysSpinnerField = TextFieldFactory.createSpinner( model );
        // The cast relies on the factory-made spinner using a DefaultEditor; its text field is
        // left-aligned.
        JSpinner.DefaultEditor defaultEditor = ( ( JSpinner.DefaultEditor )daysSpinnerField.getEditor() );
        defaultEditor.getTextField().setHorizontalAlignment( SwingConstants.LEFT );
        daysSpinnerField.setToolTipText( INCREMENT_HINT );
        daysSpinnerField.addChangeListener( e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            // The model holds Integers, so the cast unboxes; each change is stored at once.
            properties1.setStepDays( ( int )daysSpinnerField.getValue() );
            if( needShowSample )
                loadSampleTestArea( descriptor );
        } );
        panel.add( daysSpinnerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
        daysLabel = SBLabelFactory.createDefaultLabelNoUppercase( DAYS_LABEL ).build();
        panel.add( daysLabel );

        return panel;
    }

    /**
     * Same structure as getDaysPanel, for the hour step.
     */
    private JPanel getHoursPanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepHours(), -99999, 99999, 1 );
        hoursSpinnerField = TextFieldFactory.createSpinner( model );
        JSpinner.DefaultEditor defaultEditor = ( ( JSpinner.DefaultEditor )hoursSpinnerField.getEditor() );
        defaultEditor.getTextField().setHorizontalAlignment( SwingConstants.LEFT );
        hoursSpinnerField.setToolTipText( INCREMENT_HINT );
        hoursSpinnerField.addChangeListener( e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            properties1.setStepHours( ( int )hoursSpinnerField.getValue() );
            if( needShowSample )
                loadSampleTestArea( descriptor );
        } );
        panel.add( hoursSpinnerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
        hoursLabel = SBLabelFactory.createDefaultLabelNoUppercase( HOURS_LABEL ).build();
        panel.add( hoursLabel );

        return panel;
    }

    /**
     * Same structure as getDaysPanel, for the minute step.
     */
    private JPanel getMinutesPanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepMins(), -99999, 99999, 1 );
        minutesSpinnerField = TextFieldFactory.createSpinner( model );
        JSpinner.DefaultEditor defaultEditor = ( ( JSpinner.DefaultEditor )minutesSpinnerField.getEditor() );
        defaultEditor.getTextField().setHorizontalAlignment( SwingConstants.LEFT );
        minutesSpinnerField.setToolTipText( INCREMENT_HINT );
        minutesSpinnerField.addChangeListener( e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            properties1.setStepMins( ( int )minutesSpinnerField.getValue() );
            if( needShowSample )
                loadSampleTestArea( descriptor );
        } );
        panel.add( minutesSpinnerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
        minutesLabel = SBLabelFactory.createDefaultLabelNoUppercase( MINUTES_LABEL ).build();
        panel.add( minutesLabel );

        return panel;
    }

    /**
     * Same structure as getDaysPanel, for the second step.
     */
    private JPanel getSecondsPanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepSeconds(), -99999, 99999, 1 );
        secondsSpinnerField = TextFieldFactory.createSpinner( model );
        JSpinner.DefaultEditor defaultEditor = ( ( JSpinner.DefaultEditor )secondsSpinnerField.getEditor() );
        defaultEditor.getTextField().setHorizontalAlignment( SwingConstants.LEFT );
        secondsSpinnerField.setToolTipText( INCREMENT_HINT );
        secondsSpinnerField.addChangeListener( e -> {
            DateTimeProperties properties1 = ( DateTimeProperties )descriptor.getProperties();
            properties1.setStepSeconds( ( int )secondsSpinnerField.getValue() );
            if( needShowSample )
                loadSampleTestArea( descriptor );
        } );
        panel.add( secondsSpinnerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
        secondsLabel = SBLabelFactory.createDefaultLabelNoUppercase( SECONDS_LABEL ).build();
        panel.add( secondsLabel );

        return panel;
    }

    /**
     * Runs from the min picker's editor. It merges the picker's date with the min spinner's time,
     * compares the result with the merged maximum, and stores either the minimum or, if the
     * minimum is later, the maximum.
     */
    private void onMinDateChanged()
    {
        if( needToHandleChangingValue )
        {
            DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
            Calendar datetimeMin = getDateTime( minValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( minValueSpinnerField.getModel() ) ).getDate() );
            Calendar datetimeMax = getDateTime( maxValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( maxValueSpinnerField.getModel() ) ).getDate() );
            // Cleared before both branches because each rewrites a min field whose own listener
            // would otherwise re-enter onMinTimeChanged.
            needToHandleChangingValue = false;
            // A result of 1 means the minimum is strictly later. Example on one day: min 14:00:00
            // and max 12:00:00 give 1, so both min fields and the stored minimum become 12:00:00.
            if( datetimeMin.compareTo( datetimeMax ) == 1 )
            {
                minValueDatePickerField.setDate( datetimeMax.getTime() );
                minValueSpinnerField.getModel().setValue( datetimeMax.getTime() );
                needToHandleChangingValue = true;
                properties.setMinDate( datetimeMax );
            }
            else
            {
                // The spinner takes the merged instant; its time of day is unchanged, but its
                // hidden date part now follows the picker.
                minValueSpinnerField.getModel().setValue( datetimeMin.getTime() );
                needToHandleChangingValue = true;
                properties.setMinDate( datetimeMin );
            }
        }
        // Reached even when the flag was clear, that is, when another handler set a min field;
        // only needShowSample gates it.
        if( needShowSample )
            loadSampleTestArea( descriptor );
    }

    /**
     * The spinner-side counterpart of onMinDateChanged, with the same merge and clamp. It rewrites
     * the picker instead of the spinner when the minimum stays.
     */
    private void onMinTimeChanged()
    {
        if( needToHandleChangingValue )
        {
            DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
            SpinnerDateModel model = ( SpinnerDateModel )( minValueSpinnerField.getModel() );
            Calendar datetimeMin = getDateTime( minValueDatePickerField.getDate(), model.getDate() );
            Calendar datetimeMax = getDateTime( maxValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( maxValueSpinnerField.getModel() ) ).getDate() );

            // An equal minimum and maximum take the else branch and are stored as they are.
            if( datetimeMin.compareTo( datetimeMax ) == 1 )
            {
                needToHandleChangingValue = false;
                model.setValue( datetimeMax.getTime() );
                minValueDatePickerField.setDate( datetimeMax.getTime() );
                needToHandleChangingValue = true;
                properties.setMinDate( datetimeMax );
            }
            else
            {
                needToHandleChangingValue = false;
                // The picker gets the merged instant including its time, though it only displays
                // dd.MM.yyyy.
                minValueDatePickerField.setDate( datetimeMin.getTime() );
                needToHandleChangingValue = true;
                properties.setMinDate( datetimeMin );
            }
        }
        if( needShowSample )
            loadSampleTestArea( descriptor );
    }

    /**
     * Builds the minimum row: a date picker followed by a time spinner, both seeded from the
     * stored minimum and wired to onMinDateChanged and onMinTimeChanged.
     */
    private JPanel getMinDateTimePanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        minValueDatePickerField = getDatePickerControl( MIN_VALUE_DATE_HINT );
        minValueDatePickerField
                .setDate( new Date( DateTimeGeneratedValueProvider.convertDateToMillis( properties.getMinDate() ) ) );
        // Registered with no property name, so it runs on any bound property change of the editor,
        // not only on a committed date.
        minValueDatePickerField.getEditor().addPropertyChangeListener( evt -> onMinDateChanged() );
        panel.add( minValueDatePickerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

        minValueSpinnerField = TextFieldFactory.createSpinner(
                new SpinnerDateModel( properties.getMinDate().getTime(), null, null, Calendar.MONTH ) );
        minValueSpinnerField.setToolTipText( MIN_VALUE_TIME_HINT );
        // A 24-hour time editor; the date part of the spinner value is kept but hidden.
        JSpinner.DateEditor de = new JSpinner.DateEditor( minValueSpinnerField, "HH:mm:ss" );
        minValueSpinnerField.setEditor( de );
        minValueSpinnerField.addChangeListener( e -> onMinTimeChanged() );
        panel.add( minValueSpinnerField );
        return panel;
    }

    /**
     * The mirror of onMinDateChanged. A maximum later than the minimum is stored as is. An equal
     * or earlier one puts the minimum's instant into both max fields and stores the minimum.
     */
    private void onMaxDateChanged()
    {
        if( needToHandleChangingValue )
        {
            DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
            Calendar datetimeMax = getDateTime( maxValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( maxValueSpinnerField.getModel() ) ).getDate() );
            Calendar datetimeMin = getDateTime( minValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( minValueSpinnerField.getModel() ) ).getDate() );

            // The strictly-later path rewrites no field, so the flag is left set.
            if( datetimeMax.compareTo( datetimeMin ) == 1 )
            {
                properties.setMaxDate( datetimeMax );
            }
            else
            {
                needToHandleChangingValue = false;
                // Both max fields snap to the minimum, so the shown maximum matches the stored
                // one.
                maxValueDatePickerField.setDate( datetimeMin.getTime() );
                maxValueSpinnerField.getModel().setValue( datetimeMin.getTime() );
                needToHandleChangingValue = true;
                properties.setMaxDate( datetimeMin );
            }
        }
        if( needShowSample )
            loadSampleTestArea( descriptor );
    }

    /**
     * The spinner-side counterpart of onMaxDateChanged. It clamps a maximum earlier than the
     * minimum up to the minimum; otherwise it syncs the picker and stores the maximum.
     */
    private void onMaxTimeChanged()
    {
        if( needToHandleChangingValue )
        {

            DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
            SpinnerDateModel model = ( SpinnerDateModel )( maxValueSpinnerField.getModel() );
            Calendar datetimeMax = getDateTime( maxValueDatePickerField.getDate(), model.getDate() );
            Calendar datetimeMin = getDateTime( minValueDatePickerField.getDate(),
                    ( ( SpinnerDateModel )( minValueSpinnerField.getModel() ) ).getDate() );
            // Only a strictly earlier maximum is clamped; an equal one takes the else branch and
            // is stored unchanged.
            if( datetimeMax.compareTo( datetimeMin ) == -1 )
            {
                needToHandleChangingValue = false;
                model.setValue( datetimeMin.getTime() );
                maxValueDatePickerField.setDate( datetimeMin.getTime() );
                needToHandleChangingValue = true;
                properties.setMaxDate( datetimeMin );
            }
            else
            {
                needToHandleChangingValue = false;
                // The picker receives the merged instant, the same as in the min case.
                maxValueDatePickerField.setDate( datetimeMax.getTime() );
                needToHandleChangingValue = true;
                properties.setMaxDate( datetimeMax );
            }
        }
        if( needShowSample )
            loadSampleTestArea( descriptor );
    }

    /**
     * Mirrors getMinDateTimePanel for the maximum, wiring the picker to onMaxDateChanged and the
     * spinner to onMaxTimeChanged.
     */
    private JPanel getMaxDateTimePanel()
    {
        JPanel panel = new SBPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
        DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

        maxValueDatePickerField = getDatePickerControl( MAX_VALUE_DATE_HINT );
        maxValueDatePickerField.setDate( properties.getMaxDate().getTime() );
        maxValueDatePickerField.getEditor().addPropertyChangeListener( evt -> onMaxDateChanged() );
        panel.add( maxValueDatePickerField );
        panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

        maxValueSpinnerField = TextFieldFactory.createSpinner(
                new SpinnerDateModel( properties.getMaxDate().getTime(), null, null, Calendar.MONTH ) );
        maxValueSpinnerField.setToolTipText( MAX_VALUE_TIME_HINT );
        JSpinner.DateEditor de = new JSpinner.DateEditor( maxValueSpinnerField, "HH:mm:ss" );
        maxValueSpinnerField.setEditor( de );
        maxValueSpinnerField.addChangeListener( e -> onMaxTimeChanged() );
        panel.add( maxValueSpinnerField );
        return panel;
    }

    /**
     * Creates a new picker with a preferred width of 100 for the BoxLayout row, uses DATE_FORMAT
     * for display and parsing, and sets the given tooltip.
     */
    private JXDatePicker getDatePickerControl( String hint )
    {
        JXDatePicker jxDatePicker = new JXDatePicker();
        jxDatePicker.setPreferredSize( new Dimension( 100, 0 ) );
        jxDatePicker.setFormats( DATE_FORMAT );
        jxDatePicker.setToolTipText( hint );
        return jxDatePicker;
    }

    /**
     * Returns a new Calendar in the default time zone, with the day from date and the hour,
     * minute, second and millisecond from time. Example: date at 00:00:00.000 and time at
     * 13:45:30.250 give that day at 13:45:30.250. Both arguments must be non-null, because
     * Calendar.setTime reads its argument.
     */
    private Calendar getDateTime( Date date, Date time )
    {
        Calendar combine = Calendar.getInstance();
        combine.setTime( date );
        Calendar _time = Calendar.getInstance();
        _time.setTime( time );

        // HOUR_OF_DAY is the 24-hour field, so 13 stays 13 instead of being split into 1 and PM.
        combine.set( Calendar.HOUR_OF_DAY, _time.get( Calendar.HOUR_OF_DAY ) );
        combine.set( Calendar.MINUTE, _time.get( Calendar.MINUTE ) );
        combine.set( Calendar.SECOND, _time.get( Calendar.SECOND ) );
        combine.set( Calendar.MILLISECOND, _time.get( Calendar.MILLISECOND ) );

        return combine;
    }
}
