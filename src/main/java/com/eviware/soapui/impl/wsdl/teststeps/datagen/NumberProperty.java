/*
 * Produces numbers for a data generator property, either stepping from a start toward an end value
 * and wrapping back to start, or picking random multiples of the step within that range. Start,
 * end and step are kept as strings, expanded and parsed on each getValue call, with defaults when
 * blank. currentValue is the shared cursor: prepare resets it each run unless a persisted sequence
 * continues, getValue advances it and saves it when persist is on, and the Set Value action can
 * queue a value that the next getValue returns instead.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class NumberProperty extends AbstractDataGeneratorProperty {
	public final static String TYPE = "Number";

	/**
	 * Scale used when the step does not divide the range exactly.
	 */
	private static final int DIVISION_PRECISION = 46;
	private static final int DEFAULT_MAXIMUM_FRACTION_DIGITS = 2;
	private static final boolean DEFAULT_GROUPING_STRATEGY = false;

	private static final BigDecimal DEFAULT_START_VALUE = new BigDecimal(0.00d);
  /**
   * Default end is the largest float widened to a double.
   */
  private static final BigDecimal DEFAULT_END_VALUE = new BigDecimal((double)Float.MAX_VALUE);
	private static final BigDecimal DEFAULT_STEP_VALUE = new BigDecimal(1.00d);


	private String startValueProperty;
	private String endValueProperty;
	private String stepValueProperty;
	private BigDecimal currentValue;
	/**
	 * Set by the Set Value action; makes the next getValue return userDefinedNextValue once, then
	 * clears itself.
	 */
	private boolean overrideCurrentValueWithUserDefinedValue;
	private BigDecimal userDefinedNextValue;
	private String pattern;
	private boolean persist;
	private boolean useRandomStepping;

	private SimpleBindingForm form;
	private SBLabel nextValueLabel;
	private JButton setValueButton;

	public NumberProperty() {
		super(TYPE, "Generates a number sequentially or randomly", false);
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		startValueProperty = reader.readString("start", "");
		endValueProperty = reader.readString("end", "");
		stepValueProperty = reader.readString("step", "");
		pattern = reader.readString("pattern", "");
		useRandomStepping = reader.readBoolean("random", false);
		persist = reader.readBoolean("persist", false);
		// The cursor defaults to zero, which prepare reads as no saved progress.
		currentValue = reader.readBigDecimal("current", new BigDecimal(0));
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add("start", startValueProperty);
		builder.add("end", endValueProperty);
		builder.add("step", stepValueProperty);
		builder.add("pattern", pattern);
		builder.add("random", useRandomStepping);
		builder.add("persist", persist);
		// current is written only for persistent sequences, so others reload with zero.
		if (persist) {
			builder.add("current", currentValue);
		}
	}

	@Override
	public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
		BigDecimal startValue = getConfiguredValue(context, startValueProperty, DEFAULT_START_VALUE);
  	BigDecimal endValue = getConfiguredValue(context, endValueProperty, DEFAULT_END_VALUE);
  	BigDecimal stepValue = getConfiguredValue(context, stepValueProperty, DEFAULT_STEP_VALUE);

  	// A queued user value replaces the cursor without stepping and without touching the label,
  	// which already shows it.
  	if (overrideCurrentValueWithUserDefinedValue) {
  		currentValue = userDefinedNextValue;
  		overrideCurrentValueWithUserDefinedValue = false;
  	} else {
    	// The cursor advances first; a second step is computed only to show in the label what the
    	// following call returns, and in random mode that preview is a separate random draw.
    	currentValue = generateNextValue(startValue, endValue, stepValue, currentValue);
      BigDecimal nextValue = generateNextValue(startValue, endValue, stepValue, currentValue);
  		if (nextValueLabel != null) {
    		nextValueLabel.setText(prettyFormatted(nextValue, true));
  		}
  	}

  	//  note: it's through this save that we persist the current value for persistent sequences.
  	if (persist) {
  		saveConfig();
  	}

  	// Uses the user pattern when set, otherwise at most two fraction digits without grouping.
  	return prettyFormatted(currentValue, true);
	}

  private BigDecimal generateNextValue(BigDecimal startValue, BigDecimal endValue, BigDecimal stepValue,
			BigDecimal currentValue) {
  	// Algorithm for randomizing
	  // 1. Random # between 0 and 1
	  // 2. Get the range     : range == end - start
	  // 3. Get the step count: steps == range / stepSize
	  // 4. Calculate         : nextValue = start + [steps * stepSize * random]  + adjustToMiddleOfRange-if-too-small
	  //                                or
	  //                                    start + [floor([end - start] / stepSize) * stepSize * random + stepSize / 2]
	  // 5. Correct precision :  adjust to be an exact multiple of stepSize
	  //                        nextValue = nextValue - (nextValue % stepSize)
  	BigDecimal nextValue = currentValue;
  	// Random mode ignores the incoming current value.
  	if (useRandomStepping) {
  		BigDecimal randomValue = new BigDecimal(Math.random());
  		BigDecimal range = endValue.subtract(startValue);
  		BigDecimal stepCount;
  		try {
  			// Exact division throws when the quotient has no terminating decimal, e.g. range 10
  			// and step 3, so the fallback rounds to DIVISION_PRECISION places.
  			stepCount = range.divide(stepValue);
  		} catch (ArithmeticException e) {
  			stepCount = range.divide(stepValue, DIVISION_PRECISION, BigDecimal.ROUND_HALF_UP);
  		}
  		BigDecimal expressionPartOne = stepCount.multiply(randomValue).multiply(stepValue);
  		// Half a step is added before trimming to a step multiple: start 0, end 10, step 2, random
  		// 0.6 gives 0 + 5*0.6*2 + 1 = 7, and 7 minus (7 remainder 2) leaves 6.
  		BigDecimal expressionPartTwo = stepValue.divide(new BigDecimal(2));
      nextValue = startValue.add(expressionPartOne).add(expressionPartTwo);
      // The result is a multiple of the step counted from zero, not from start, so start 1, step 2
      // yields even numbers.
      nextValue = nextValue.subtract(nextValue.remainder(stepValue));
      // Step 5 above - note that it uses the remainder operator instead of modulo operator
      // The remainder operator is defined as
      // dividend - divisor*[truncated quotient]
      // where truncated quotient (quotient) is an integer (i.e. 4.3 % -3.8 = 0.5)
      // The modulo operator yields
      // dividend - divisor*[floor(quotient)]
      // which means that 4.3 % -3.8 = 0.5 but 4.3 mod -3.8 = -3.3, which isn't very good in this application context
  	} else {
  	  // Sequential mode wraps to start once the sum passes end in the step's direction: start 0,
  	  // end 3, step 2 returns 2, then 4 exceeds 3 so 0, then 2 again; a negative step wraps once
  	  // below end, and a zero step never wraps.
  	  nextValue = nextValue.add(stepValue);
  	  BigDecimal zero = new BigDecimal(0);
  	  if ((stepValue.compareTo(zero) == 1) && (nextValue.compareTo(endValue) == 1)) {
  	  	nextValue = startValue;
  	  } else if ((stepValue.compareTo(zero) == -1) && (nextValue.compareTo(endValue) == -1)) {
  	  	// decrementing values is also allowed
  	  	nextValue = startValue;
  	  }
  	}
  	return nextValue;
	}

	/**
	 * Blank text gives the default; otherwise the text is property-expanded and parsed, with
	 * unparsable text becoming zero.
	 */
	private BigDecimal getConfiguredValue(TestCaseRunContext context, @Nullable String propertyValue, BigDecimal defaultValue) {
		BigDecimal result = defaultValue;
  	if (StringUtils.isNotBlank(propertyValue)) {
  		result = parseNumericProperty(PropertyExpander.expandProperties(context, propertyValue));
  	}
  	return result;
	}

	private BigDecimal parseNumericProperty(String propertyValue) {
		// Falls back to zero after logging when the text is not a valid decimal.
		BigDecimal result = new BigDecimal(0);
		try {
	    result = new BigDecimal(propertyValue);
    } catch (NumberFormatException e) {
    	Logging.logError(e, "Could not convert value '" + propertyValue + "' to a floating number in the DataGen Number configuration. Please check your input.");
    }
		return result;
	}

	private String prettyFormatted(BigDecimal result, boolean usePattern) {
  	// A fixed US locale keeps the decimal separator a dot whatever the machine's locale.
  	Locale locale = new Locale("en", "US");
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
    if (usePattern && StringUtils.isNotBlank(pattern)) {
    	decimalFormat.applyPattern(pattern);
    } else {
    	decimalFormat.setMaximumFractionDigits(DEFAULT_MAXIMUM_FRACTION_DIGITS);
    	decimalFormat.setGroupingUsed(DEFAULT_GROUPING_STRATEGY);
    }
    return decimalFormat.format(result);
  }

	@Override
	protected JComponent buildUI() {
		JPanel p = new SBPanel(new BorderLayout());

		form = new SimpleBindingForm(new PresentationModel(this));
		form.addSpace(3);
		// Start is editable only while persist is off; setPersist toggles it by the same label.
		form.appendTextField("startValue", "Start", "Value to start at").setEnabled(!persist);
		form.appendTextField("endValue", "End", "Value to end at");
		form.appendTextField("stepValue", "Step", "Value to step with");
		form.appendTextField("pattern", "Pattern", "DecimalFormat pattern");
		form.appendCheckBox("random", "Random", "Randomize instead of step");
		form.appendCheckBox("persist", "Persist", "Persist series between test runs");
		form.append("Next value to be returned:", buildCurrentPanel());

		p.add(form.getPanel(), BorderLayout.CENTER);
		return new CommonJScrollPane(p);
	}

	private JComponent buildCurrentPanel() {
		ButtonBarBuilder builder = new ButtonBarBuilder();
		// The label shows the stored cursor at build time; label and button are disabled in random
		// mode, matching setRandom.
		nextValueLabel = SBLabelFactory.createDefaultLabelNoUppercase(prettyFormatted(currentValue, true)).build();
  	nextValueLabel.setEnabled(!isRandom());
  	UISupport.setFixedSize(nextValueLabel, 150, 20);
    builder.addFixed(nextValueLabel);
    setValueButton = SBButtonBuilder.createSecondaryButton()
        .setAction(new SetValueAction()).build();
    setValueButton.setEnabled(!isRandom());
    builder.addFixed(setValueButton);
    return builder.getPanel();
	}

	@Override
	public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
		super.prepare(context, testRunner);

		// resets the series unless continuing a persistent sequence
		try {
		  // A zero cursor counts as no persisted progress, so a persisted sequence that sits at
		  // zero also restarts from start.
		  if (currentValue.compareTo(new BigDecimal(0)) == 0 || !isPersist()) {
		  	// The cursor is set to start itself, so the first getValue returns start plus one
		  	// step.
		  	currentValue = StringUtils.isBlank(startValueProperty) ? new BigDecimal(0) : parseNumericProperty(PropertyExpander.expandProperties(context, startValueProperty));
		  }
    } catch (NumberFormatException e) {
    	e.printStackTrace();
    }
	}

	public boolean isPersist() {
		return persist;
	}

	public void setPersist(boolean persist) {
		if (this.persist == persist) {
			return;
		}
		this.persist = persist;
		// Turning persist off zeroes the cursor, which prepare then treats as a reset.
		if (!persist) {
			currentValue = new BigDecimal(0);
		}
		if (form != null) {
			form.getComponent("Start").setEnabled(!persist);
		}
		saveConfig();
	}

	public String getEndValue() {
		return endValueProperty;
	}

	public void setEndValue(String endValue) {
		endValueProperty = endValue;
		saveConfig();
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
		saveConfig();
	}

	public boolean isRandom() {
		return useRandomStepping;
	}

	public void setRandom(boolean random) {
		this.useRandomStepping = random;
		if (nextValueLabel != null) {
			nextValueLabel.setEnabled(!random);
		}
		if (setValueButton != null) {
			setValueButton.setEnabled(!random);
		}
		saveConfig();
	}

	public String getStartValue() {
		return startValueProperty;
	}

	public void setStartValue(String startValue) {
		startValueProperty = startValue;
		saveConfig();
	}

	public String getStepValue() {
		return stepValueProperty;
	}

	public void setStepValue(String stepValue) {
		stepValueProperty = stepValue;
		saveConfig();
	}


	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}



	@Override
	public boolean isRequestPart() {
		return false;
	}



	public BigDecimal getCurrent() {
		return currentValue;
	}

  private class SetValueAction extends AbstractAction {
    public SetValueAction() {
      super("Set Value");
    }

    public void actionPerformed(ActionEvent e) {
      // The prompt is prefilled with the current value formatted without the user pattern.
      String userDefinedNextValueAsString = UISupport.prompt("Specify new value for this property", "Set Value", prettyFormatted(currentValue, false));
      if (userDefinedNextValueAsString != null) {
        try {
        	// Only a parseable decimal is queued; cancelling leaves everything unchanged and bad
        	// input shows an error.
        	userDefinedNextValue = new BigDecimal(userDefinedNextValueAsString);
        	nextValueLabel.setText(prettyFormatted(userDefinedNextValue, true));
        	overrideCurrentValueWithUserDefinedValue = true;
        } catch (NumberFormatException e1) {
          UISupport.showErrorMessage("Could not convert the value '" + userDefinedNextValueAsString + "' to a floating number. Please check your input.");
        }
      }
    }
  }

}
