/*
 * Feeds rows from a configurable data source into this test step's properties, one batch of
 * records per run. The constructor reads the step's XML config, builds the active data source
 * through the registry and registers one property per configured name, whose value is looked up in
 * the current row map. A run may restart the source (finish, then prepare), then next reads
 * recordsPerIteration rows through nextMultipleRows and readNextRow, and an empty read either
 * fails the step or jumps past the matching loop step. When the step is shared and runs inside a
 * load test, every step with the same name in the same load-test context uses one data source kept
 * in the static SHARED_STATES map, guarded by a per-state lock and an odd/even restart epoch,
 * while the row pointer is stored in the load-test context. Names of the form "name::i" resolve to
 * the i-th record of the last batch read.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.config.DataSourceStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.common.ConnectionManager;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WsdlTestStep for DataSources
 *
 */
public class WsdlDataSourceTestStep extends WsdlTestStepWithProperties
		implements XPathReferenceContainer, MutableTestPropertyHolder, PropertyExpansionContainer, DataSourceContainer, ToolbarStateProvider {
	public static final String ICON_NAME = "/datasource_step.svg";
	/**
	 * Event names passed to notifyPropertyChanged; each is this class's name plus a suffix.
	 */
	public static final String SHARED = WsdlDataSourceTestStep.class.getName() + "@shared";
	public static final String RESTARTSHARED = WsdlDataSourceTestStep.class.getName() + "@restartShared";
public static final String STOP_DATASOURCE_EXHAUSTED = WsdlDataSourceTestStep.class.getName() + "@stopDatasourceExhausted";
	public static final String RESTARTONRUN = WsdlDataSourceTestStep.class.getName() + "@restartOnRun";
	public static final String PRELOAD = WsdlDataSourceTestStep.class.getName() + "@preload";
	public static final String FAILONEMPTY = WsdlDataSourceTestStep.class.getName() + "@failifempty";
	public static final String GOTOLOOPONEMPTY = WsdlDataSourceTestStep.class.getName() + "@gotoloopifempty";
	public static final String DATASOURCE = WsdlDataSourceTestStep.class.getName() + "@datasource";
	public static final String VALUES = WsdlDataSourceTestStep.class.getName() + "@values";
	/**
	 * Event name used when recordsPerIteration changes.
	 */
	public static final String RECORDING_PER_ITERATION_PROPERTY_NAME = "recordsPerIteration";
	public static final String DATASOURCE_TYPE_PROPERTY_NAME = "dataSourceType";
	/**
	 * Suffix added to the shared data source key to form the context key under which the set of
	 * sharing steps is stored.
	 */
	private static final String STEPS = "Steps";
	public static final String COMPLETE_LAST_OPERATION_PROPERTY_NAME = "completeLastOperation";
	public static final int DEFAULT_RECORDS_PER_ITERATION_VALUE = 1;
	public static final boolean DEFAULT_COMPLETE_LAST_OPERATION_VALUE = true;
	private final static Logger logger = LoggerFactory.getLogger(WsdlDataSourceTestStep.class);
	private final static MessageSupport messages = MessageSupport.getMessages(WsdlDataSourceTestStep.class);
	/**
	 * Fallback passed to parseInt when the expanded start row is read, so rows are read from the
	 * beginning unless a start row is given.
	 */
	private static final int DATASOURCE_START_ROW_INDEX = 0;
	/**
	 * Marks "no end row"; isDataSourceOver never reports the end while resolveEndRow yields this
	 * value.
	 */
	private static final int END_ROW_UNSET = -1;

	// -------------------------------------------------------------------------------
	// Per-context non-serializable state for shared datasource.
	// Key = (LoadTestRunContext, propertyName) avoids cross-test collisions.
	// -------------------------------------------------------------------------------
	private static final class SharedKey {
		final LoadTestRunContext ctx;
		final String propertyName;

		SharedKey(LoadTestRunContext ctx, String propertyName) {
			this.ctx = ctx;
			this.propertyName = propertyName;
		}

		@Override
		public boolean equals(Object o) {
			// Compares contexts by identity and names by value, which matches hashCode's use of
			// identityHashCode: two distinct context objects never share state, even if they
			// compare equal by their own equals.
			return o instanceof SharedKey && ((SharedKey) o).ctx == ctx
					&& ((SharedKey) o).propertyName.equals(propertyName);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(ctx) * 31 + propertyName.hashCode();
		}
	}

	/**
	 * Holds the one data source that all sharing steps of a context use, the lock that serialises
	 * row reads and restarts, the restart epoch, and the steps currently bound to the source.
	 */
	private static final class SharedState {
		// Each DataSourceStep has a dedicated lock, so different steps don't contend
		// with each other.
		final Object lock = new Object();
		/**
		 * Volatile so that the unlocked fast path in prepareSharedDataSourceForLoadTest sees a
		 * source only after the locked path has prepared it and written it here.
		 */
		volatile DataSource dataSource;
		/**
		 * Every restart increments the value once before and once after, so a reader that sees the
		 * same even value before and after its checks knows that no restart overlapped them; for
		 * example 4 becomes 5 during the restart and 6 once it completes.
		 */
		volatile long restartEpoch; // odd = restart in progress, even = loaded/ready
		/**
		 * A concurrent set because the fast path adds steps without holding the lock.
		 */
		final Set<WsdlDataSourceTestStep> steps = ConcurrentHashMap.newKeySet();
	}

	/**
	 * Static and shared by all instances; entries are removed only by
	 * releaseAllSharedStatesForContext.
	 */
	private static final ConcurrentHashMap<SharedKey, SharedState> SHARED_STATES = new ConcurrentHashMap<>();
	/**
	 * Built from the step name once, in the constructor, so a later rename does not change this
	 * key or the two keys derived from it.
	 */
	private final String sharedDatasourcePropertyName;
	private final String sharedDatasourceCurrentRowIndexContextPropertyName;
	private final String sharedDatasourceStepsPropertyName;
	private DataSourceStepConfig dataSourceStepConfig;
	/**
	 * The active source. In a shared load-test run, prepare may point it at another step's
	 * instance, the one stored in the shared state.
	 */
	private DataSource dataSource;
	// the map of values for the current row
	private StringToStringMap values;
	/**
	 * Cached copy of the configured property names. Every method that changes the config list sets
	 * it to null, and getOrderedPropertyNames rebuilds it on demand.
	 */
	private StringList propertyList;
	/**
	 * Position in the source counted from its first row, including the rows skipped to reach the
	 * start row; it is compared against the end row.
	 */
	private int currentRow;
	/**
	 * Number of rows delivered since the last prepare.
	 */
	private int rowCount;
	private WsdlTestStepResult lastResult;
	/**
	 * Data sources built from the saved config or created by setDataSource, one per type.
	 */
	private Map<String, DataSource> dataSourceCache = new HashMap<String, DataSource>();
	/**
	 * Joins a property name and a record index, as in "id::1"; isValidPropertyName rejects names
	 * that contain it so the lookup stays unambiguous.
	 */
	public static final String MULTI_RECORD_INDEX_SEPARATOR = "::";
	/**
	 * For each configured name, the values from each record of the last batch, in the order they
	 * were read; cleared at the start of every batch.
	 */
	private Map<String, List<String>> multipleProperties = new HashMap<>();
    /**
     * Configures the step from saved XML or from a fresh, empty config. The loaded icon is skipped
     * for load-test copies. The shared-state key names depend on getName and the defaults depend
     * on getProject, so both come after the super call.
     */
    public WsdlDataSourceTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest)
    {
        super(testCase, config, true, forLoadTest);

        if(!forLoadTest)
            setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(ICON_NAME)));

        if (config.getConfig() != null) {
            // changeType gives a typed view of the generic config element, so later edits go
            // straight into the saved XML.
            dataSourceStepConfig = (DataSourceStepConfig) config.getConfig().changeType(DataSourceStepConfig.type);
            for (String property : dataSourceStepConfig.getPropertyList()) {
                addProperty(new DefaultTestStepProperty(property, true, new DataSourcePropertyHandler(), this));
            }
            // An absent restartOnRun attribute is written as true, so older configs restart their
            // source on every run.
            if (dataSourceStepConfig.xgetRestartOnRun() == null) {
                dataSourceStepConfig.setRestartOnRun(true);
            }
        } else {
            dataSourceStepConfig = (DataSourceStepConfig) config.addNewConfig()
                    .changeType(DataSourceStepConfig.type);
            setRestartOnRun(true);
        }

        if (dataSourceStepConfig.getDataSource() != null) {
            // The registry may return null, for example for a type it does not know; then nothing
            // is cached, run skips reading, and prepare throws.
            dataSource = DataSourceRegistry.get().build(dataSourceStepConfig.getDataSource(), this);
            if (dataSource != null) {
                dataSourceCache.put(dataSource.getType(), dataSource);
            }
        }

        sharedDatasourcePropertyName = createSharedDataSourcePropertyName();
        sharedDatasourceCurrentRowIndexContextPropertyName = sharedDatasourcePropertyName + "CURRENT_ROW_INDEX";
        sharedDatasourceStepsPropertyName = sharedDatasourcePropertyName + STEPS;
        initializeDefaultSettings();
    }

	/**
	 * For projects whose getCreated value is set, writes an explicit false for each of the three
	 * shared flags that is absent. For projects without that value, the flags stay absent, and the
	 * getters fall back to getDefaultValueForSharedProperty, which returns false for those
	 * projects.
	 */
	private void initializeDefaultSettings() {
		XmlBoolean xgetShared = dataSourceStepConfig.xgetShared();
		if (xgetShared == null && getProject().getCreated() != null) { // Check to avoid breaking old tests
			dataSourceStepConfig.setShared(false);
		}
		XmlBoolean xgetRestartShared = dataSourceStepConfig.xgetRestartShared();
		if (xgetRestartShared == null && getProject().getCreated() != null) { // Check to avoid breaking old tests
			dataSourceStepConfig.setRestartShared(false);
		}

		XmlBoolean xgetStopDatasourceExhausted = dataSourceStepConfig.xgetStopDatasourceExhausted();
		if (xgetStopDatasourceExhausted == null && getProject().getCreated() != null) { // Check to avoid breaking old tests
			dataSourceStepConfig.setStopDatasourceExhausted(false);
		}
	}

	/**
	 * Resolves an indexed name against the last batch. With recordsPerIteration 3 and a full
	 * batch, "id::1" gives the second value read for "id". It returns null, so getProperty falls
	 * back to normal lookup, for a blank name, a name with no separator or with the separator at
	 * position 0, a non-integer index, an index outside 0..recordsPerIteration-1, a name not read
	 * in this batch, or an index past the records actually read.
	 */
	private TestProperty tryUseMultiRecordProperty(String propertyName) {
		if (StringUtils.isBlank(propertyName)) {
			return null;
		}

		final int multiplePropertySuffixStartIndex = propertyName.lastIndexOf(MULTI_RECORD_INDEX_SEPARATOR);

		// A position of 0 means the name begins with the separator, which leaves no base name to
		// look up.
		if (multiplePropertySuffixStartIndex <= 0) {
			return null;
		}

		// take the index part after the "::" separator
		final String indexStr = propertyName.substring(multiplePropertySuffixStartIndex + MULTI_RECORD_INDEX_SEPARATOR.length());

		int index = -1;

		// An index that fails to parse is logged and the name is then looked up as an ordinary
		// property.
		try {
			index = Integer.valueOf(indexStr);
		} catch (Exception e) {
			logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.FailedToTranslateMultipleIndexIntoInt"), indexStr));
			return null;
		}

		// get count of records per iteration and check index placement
		if (index < 0 || index >= getRecordsPerIteration()) {
			logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.RecordId"), index));
			return null;
		}

		// get property name and look for it in propertyList
		propertyName = propertyName.substring(0, multiplePropertySuffixStartIndex);

		// Names only appear here once a batch has been read through nextMultipleRows.
		if (!multipleProperties.containsKey(propertyName)) {
			return null;
		}

		final List<String> propertyValues = multipleProperties.get(propertyName);

		// Covers short batches: with recordsPerIteration 3 but only two rows read, "id::2" passes
		// the earlier range check but fails here, because index 2 is not below size 2.
		if (index >= propertyValues.size()) {
			logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.IncorrectPropertyIndex.ContainerId"), index));
			return null;
		}

		// The adapter holds the value as it is now, so it does not follow later batches.
		return new DataSourceTestPropertyAdapter(propertyName, propertyValues.get(index));
	}

	/**
	 * Indexed names are tried first, so "name::i" never reaches the base holder.
	 */
	@Override
	public TestProperty getProperty(String propertyName) {
		TestProperty resultProperty = tryUseMultiRecordProperty(propertyName);

		return resultProperty != null ? resultProperty : super.getProperty(propertyName);
	}

    /**
     * Points the typed config view at the moved config and rebinds only the active data source to
     * its nested element.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);

        dataSourceStepConfig = (DataSourceStepConfig) config.getConfig().changeType(DataSourceStepConfig.type);
        if (dataSource != null) {
            dataSource.setConfig(dataSourceStepConfig.getDataSource());
        }
    }

    /**
     * Without a valid licence, returns a no-licence result at once. Otherwise it times the step:
     * it restarts the source if restartOnRun is set, requires at least one property, makes sure
     * the context holds a ConnectionManager, and reads one batch. With no data source, the result
     * is returned untouched apart from its timer. Any throwable marks the result FAILED and
     * attaches the error.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            return createNoLicenseResult();
        } else {
            WsdlTestStepResult result = new WsdlTestStepResult(this);
            result.startTimer();
            if (dataSource != null) {
                try {
                    if (isRestartOnRun()) {
                        restart(testRunner, context);
                    }

                    // Caches the names once per run cycle; methods that add, remove, rename or
                    // move properties reset the cache to null.
                    if (propertyList == null) {
                        propertyList = getOrderedPropertyNames();
                    }

                    if (propertyList.isEmpty()) {
                        throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.MissingProperties.Error"));
                    }

                    // The manager is stored in the context under a fixed key the first time, and
                    // later steps in the same context reuse it.
                    if (context != null) {
                        ConnectionManager connectionManager = (ConnectionManager) context
                                .getProperty("connection-manager-property");
                        if (connectionManager == null) {
                            connectionManager = new ConnectionManager();
                            context.setProperty("connection-manager-property", connectionManager);
                        }
                    }

                    // next is always called. When it reports no data and neither flag is set, the
                    // else branch still reports OK, adding a message if no row has been read since
                    // the last prepare.
                    if (!next(testRunner, context) && (isFailOnEmpty() || isGotoLoopOnEmpty())) {
                        if (isGotoLoopOnEmpty()) {
                            result.setStatus(TestStepResult.TestStepStatus.OK);
                            // Searches only the steps after this one for the first loop step whose
                            // getDataSourceStep equals this step's name, then jumps to the step
                            // after that loop. With DS at 0, Request at 1, Loop at 2 and After at
                            // 3, the search starts at 1 and gotoStep(3) runs.
                            int ix = context.getCurrentStepIndex() + 1;
                            WsdlTestCase testCase = getTestCase();
                            for (; ix < testCase.getTestStepCount(); ix++) {
                                WsdlTestStep testStep = testCase.getTestStepAt(ix);
                                if (testStep instanceof WsdlDataSourceLoopTestStep) {
                                    WsdlDataSourceLoopTestStep loopStep = (WsdlDataSourceLoopTestStep) testStep;
                                    if (loopStep.getDataSourceStep().equals(getName())) {
                                        testRunner.gotoStep(ix + 1);
                                        result.addMessage(String.format(
                                                messages.get("WsdlDataSourceTestStep.DataSource.GoingToLoop.Information"),
                                                loopStep.getName()));
                                        break;
                                    }
                                }
                            }

                            // ix reaches the step count only when the loop above ended without
                            // finding a matching loop step.
                            if (ix == testCase.getTestStepCount()) {
                                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                                result.addMessage(
                                        messages.get("WsdlDataSourceTestStep.DataSource.MissingLoopStep.ErrorMessage"));
                            }
                        } else {
                            result.setStatus(TestStepResult.TestStepStatus.FAILED);
                            result.addMessage(
                                    messages.get("WsdlDataSourceTestStep.DataSource.FailDueToMissingData.Error"));
                        }
                    } else {
                        result.setStatus(TestStepResult.TestStepStatus.OK);
                        // values is null after prepare until the first row is read, so an empty
                        // source with both flags off gets this message.
                        if (values == null || values.isEmpty()) {
                            result.addMessage(
                                    messages.get("WsdlDataSourceTestStep.DataSource.MissingPropertyValues.Error"));
                        }
                    }
                } catch (ScriptException e) {
                    // Script failures are logged with their cause and message before being
                    // attached to the result.
                    Logging.logError(e.getCause(), e.getMessage());
                    result.setStatus(TestStepResult.TestStepStatus.FAILED);
                    result.setError(e);
                } catch (Throwable e) {
                    Logging.logError(e);
                    result.setStatus(TestStepResult.TestStepStatus.FAILED);
                    result.setError(e);
                }
            }

            result.stopTimer();
            lastResult = result;

            return result;
        }
    }

    @Override
    public Icon getIcon() {
        return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(ICON_NAME));
    }

	public String getIconImageAbsolutePath() {
		return ImageLoaderSingleton.INSTANCE.getAbsolutePath(ImagePath.themed(ICON_NAME));
	}

    /**
     * finish runs only when a source exists; prepare throws when there is none, so restarting a
     * step without a source always fails.
     */
    public void restart(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (dataSource != null) {
            finish(testRunner, context);
        }

        prepare(testRunner, context);
    }

	/**
	 * An absent attribute falls back to getDefaultValueForSharedProperty; the same applies to
	 * isRestartShared and isStopWhenExhausted.
	 */
	public boolean isShared() {
		XmlBoolean xgetShared = dataSourceStepConfig.xgetShared();
		if (xgetShared == null) {
			return getDefaultValueForSharedProperty();
		} else {
			return xgetShared.getBooleanValue();
		}
	}

	/**
	 * Writes and notifies only when the value changes; the other boolean setters that notify
	 * follow the same pattern.
	 */
	public void setShared(boolean shared) {
		boolean old = isShared();
		if (shared != old) {
			dataSourceStepConfig.setShared(shared);
			notifyPropertyChanged(SHARED, old, shared);
		}
	}

	public boolean isRestartShared() {
		XmlBoolean xgetRestartShared = dataSourceStepConfig.xgetRestartShared();
		if (xgetRestartShared == null) {
			return getDefaultValueForSharedProperty();
		} else {
			return xgetRestartShared.getBooleanValue();
		}
	}

	public void setRestartShared(boolean restartShared) {
		boolean old = isRestartShared();
		if (restartShared != old) {
			dataSourceStepConfig.setRestartShared(restartShared);
			notifyPropertyChanged(RESTARTSHARED, old, restartShared);
		}
	}

	/**
	 * Stored in the stopDatasourceExhausted attribute and checked by readNextRow before each read.
	 */
	public void setStopWhenExhausted(boolean isStopWhenExhausted) {
		boolean old = isStopWhenExhausted();
		if (old != isStopWhenExhausted) {
			dataSourceStepConfig.setStopDatasourceExhausted(isStopWhenExhausted);
			notifyPropertyChanged(STOP_DATASOURCE_EXHAUSTED, old, isStopWhenExhausted);
		}
	}

	public boolean isStopWhenExhausted() {
		XmlBoolean xgetStopWhenExhausted = dataSourceStepConfig.xgetStopDatasourceExhausted();
		if (xgetStopWhenExhausted == null) {
			return getDefaultValueForSharedProperty();
		} else {
			return xgetStopWhenExhausted.getBooleanValue();
		}
	}

	/**
	 * True only for projects whose getCreated value is set.
	 */
	private boolean getDefaultValueForSharedProperty() {
		if (getProject().getCreated() != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRestartOnRun() {
		return dataSourceStepConfig.getRestartOnRun();
	}

	public void setRestartOnRun(boolean restartOnRun) {
		boolean old = isRestartOnRun();
		if (restartOnRun != old) {
			dataSourceStepConfig.setRestartOnRun(restartOnRun);
			notifyPropertyChanged(RESTARTONRUN, old, restartOnRun);
		}
	}

	public boolean isFailOnEmpty() {
		return dataSourceStepConfig.getFailOnEmpty();
	}

	public void setFailOnEmpty(boolean failOnEmpty) {
		boolean old = isFailOnEmpty();
		if (failOnEmpty != old) {
			dataSourceStepConfig.setFailOnEmpty(failOnEmpty);
			notifyPropertyChanged(FAILONEMPTY, old, failOnEmpty);
		}
	}

	public boolean isGotoLoopOnEmpty() {
		return dataSourceStepConfig.getGotoLoopOnEmpty();
	}

	public void setGotoLoopOnEmpty(boolean gotoLoopOnEmpty) {
		boolean old = isGotoLoopOnEmpty();
		if (gotoLoopOnEmpty != old) {
			dataSourceStepConfig.setGotoLoopOnEmpty(gotoLoopOnEmpty);
			notifyPropertyChanged(GOTOLOOPONEMPTY, old, gotoLoopOnEmpty);
		}
	}

	public boolean isPreload() {
		return dataSourceStepConfig.getPreload();
	}

	public void setPreload(boolean shared) {
		boolean old = isPreload();
		if (shared != old) {
			dataSourceStepConfig.setPreload(shared);
			notifyPropertyChanged(PRELOAD, old, shared);
		}
	}

	/**
	 * Start and end rows are kept as raw strings that may contain property expansions; they are
	 * expanded against the run context each time rows are read.
	 */
	public String getEndRow() {
		return dataSourceStepConfig.getEndRow();
	}

	public void setEndRow(String endRow) {
		dataSourceStepConfig.setEndRow(endRow);
	}

	public String getStartRow() {
		return dataSourceStepConfig.getStartRow();
	}

	public void setStartRow(String startRow) {
		dataSourceStepConfig.setStartRow(startRow);
	}

	/**
	 * A missing config or a non-positive stored value both give 1, so callers always get a batch
	 * size of at least one.
	 */
	public int getRecordsPerIteration() {
		if (dataSourceStepConfig == null) {
			return DEFAULT_RECORDS_PER_ITERATION_VALUE;
		}
		int recordsPerIteration = dataSourceStepConfig.getRecordsPerIteration();

		// let`s handle case when recordsPerIteration is not initialized or has some invalid value
		return recordsPerIteration <= 0 ? DEFAULT_RECORDS_PER_ITERATION_VALUE: recordsPerIteration;
	}

	/**
	 * Values of zero or less are logged and ignored without any change. A valid value is notified
	 * even when it equals the old one.
	 */
	public void setRecordsPerIteration(int recordsPerIteration) {
		if (recordsPerIteration <= 0) {
			logger.error(String.format(messages.get("WsdlDataSourceTestStep.Errors.InvalidValue"), recordsPerIteration));
			return;
		}

		int oldValue = getRecordsPerIteration();
		if (dataSourceStepConfig != null) {
			dataSourceStepConfig.setRecordsPerIteration(recordsPerIteration);
		}
		notifyPropertyChanged(RECORDING_PER_ITERATION_PROPERTY_NAME, oldValue, recordsPerIteration);
	}

	/**
	 * When the attribute is absent, this getter writes the default (true) into the config before
	 * returning it, so reading it can change the saved XML.
	 */
	public boolean isCompleteLastOperation() {
		if (dataSourceStepConfig == null) {
			return DEFAULT_COMPLETE_LAST_OPERATION_VALUE;
		}

		if (!dataSourceStepConfig.isSetCompleteLastOperation()) {
			dataSourceStepConfig.setCompleteLastOperation(DEFAULT_COMPLETE_LAST_OPERATION_VALUE);
			return dataSourceStepConfig.getCompleteLastOperation();
		} else {
			return dataSourceStepConfig.getCompleteLastOperation();
		}
	}

	public void setCompleteLastOperation(boolean completeLastOperation) {
		boolean oldValue = isCompleteLastOperation();
		dataSourceStepConfig.setCompleteLastOperation(completeLastOperation);
		notifyPropertyChanged(COMPLETE_LAST_OPERATION_PROPERTY_NAME, oldValue, completeLastOperation);
	}

	/**
	 * Returns null and changes nothing for an unknown name. Otherwise it removes the entry at the
	 * same index from the config list, clears the name cache and deletes the property with
	 * notification.
	 */
	@Override
	public TestProperty removeProperty(String name) {
		TestProperty result = null;

		int ix = getPropertyIndex(name);
		if (ix >= 0) {
			propertyList = null;
			dataSourceStepConfig.removeProperty(ix);
			result = super.deleteProperty(name, true);
			UISupport.updateToolbarState(this);
		}

		return result;
	}

	/**
	 * Deletes each found name without a separate event and then fires one batch event for the
	 * whole list, including names that were not found.
	 */
	@Override
	public void removeProperties(List<String> names) {
		for (String name : names) {
			int ix = getPropertyIndex(name);
			if (ix >= 0) {
				propertyList = null;
				dataSourceStepConfig.removeProperty(ix);
				super.deleteProperty(name, false);
			}

		}

		firePropertiesRemoved(names);
		UISupport.updateToolbarState(this);
	}

	/**
	 * Index into the config list, which is the source of truth for order; -1 when absent.
	 */
	private int getPropertyIndex(String name) {
		return dataSourceStepConfig.getPropertyList().indexOf(name);
	}

	/**
	 * A duplicate name returns null and leaves everything unchanged. A new property takes its
	 * value from the current row through DataSourcePropertyHandler.
	 */
	@Override
	public TestProperty addProperty(String name) {
		if (!hasProperty(name)) {
			dataSourceStepConfig.addNewProperty().setStringValue(name);
			DefaultTestStepProperty property = new DefaultTestStepProperty(name, true,
					new DataSourcePropertyHandler(), this);
			super.addProperty(property);
			propertyList = null;
			firePropertyAdded(name);
			UISupport.updateToolbarState(this);
			return property;
		} else {
			return null;
		}
	}

	/**
	 * Appends each name to the config and registers it, then fires one batch event and refreshes
	 * the toolbar once.
	 */
	@Override
	public void addProperties(List<String> names) {
		for (String name : names) {
			dataSourceStepConfig.addNewProperty().setStringValue(name);
			DefaultTestStepProperty property = new DefaultTestStepProperty(name, true,
					new DataSourcePropertyHandler(), this);
			super.addProperty(property);
			propertyList = null;
		}

		firePropertiesAdded(names);
		UISupport.updateToolbarState(this);
	}

    /**
     * Runs the base finish first. In a shared load-test run, it only removes this step from the
     * shared set, under the load-test context's monitor, and finishes the shared source when no
     * steps remain and the load test has stopped. Otherwise it finishes this step's own source.
     */
    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        super.finish(testRunner, context);

        if (dataSource == null) {
            return;
        }

        DataSource ds = null;

        if (isSharedDataSourceInLoadContext(context)) {
            LoadTestRunContext loadTestRunContext = (LoadTestRunContext) context.getProperty("LoadTestContext");
            synchronized (loadTestRunContext) {
                // Remove this step from the shared set.
                Set<WsdlDataSourceTestStep> steps = (Set<WsdlDataSourceTestStep>) loadTestRunContext
                        .getProperty(sharedDatasourceStepsPropertyName);
                if (steps != null) {
                    steps.remove(this);
                    // Finish the shared DS only when no other steps are using it AND the load test
                    // itself has ended.
                    if (steps.isEmpty() && !loadTestRunContext.getLoadTestRunner().isRunning()) {
                        ds = (DataSource) loadTestRunContext.getProperty(sharedDatasourcePropertyName);
                    }
                }
            }
        } else {
            // Non-load-context: always finish the step's own data source directly.
            ds = dataSource;
        }

        // ds stays null while other steps still use the shared source or the load test is still
        // running.
        if (ds != null) {
            ds.finish(testRunner, context);
        }
    }

	public int getCurrentRow() {
		return currentRow;
	}

	/**
	 * Clears the row state, then prepares either the shared source or this step's own. With
	 * preload, the own source is fully loaded here and moved to the start row; for example, a
	 * start row of 2 consumes two rows and leaves currentRow at 2. The base prepare runs last,
	 * once the source is ready.
	 */
	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
		values = null;
		currentRow = 0;
		rowCount = 0;

		if (dataSource == null) {
			throw new Exception(
					String.format(messages.get("WsdlDataSourceTestStep.DataSource.NotSpecified.Error"), getName()));
		} else if (isSharedDataSourceInLoadContext(testRunContext)) {
			prepareSharedDataSourceForLoadTest(testRunner, testRunContext);
		} else {
			dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
			// Without preload, loading and positioning are deferred to the first read in
			// readNextRowSimple.
			if (isPreload()) {
				dataSource.load(testRunner, testRunContext, getOrderedPropertyNames());
				if (!positionAtStartRow(testRunner, testRunContext, dataSource)) {
					throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
				}
			}
		}

		super.prepare(testRunner, testRunContext);
	}

	/**
	 * Resolves or creates the shared DS for the current load-test run context. Uses double-checked locking
	 * with volatile state: the common path (DS already prepared, no restart needed) takes no monitor.
	 * The first-call and restart paths are serialised by the per-state lock so only one step pays the
	 * prepare cost.
	 */
	private void prepareSharedDataSourceForLoadTest(TestCaseRunner testRunner, TestCaseRunContext testRunContext)
			throws Exception {
		// Resolve per-context state (create if this is the first step to prepare for this context).
		LoadTestRunContext loadTestRunContext = (LoadTestRunContext) testRunContext
				.getProperty("LoadTestContext");
		// computeIfAbsent is atomic, so steps preparing at the same time for one context all get
		// the same state object.
		SharedState state = SHARED_STATES.computeIfAbsent(
				new SharedKey(loadTestRunContext, sharedDatasourcePropertyName),
				k -> new SharedState());

		// capture epoch before the unlocked DS load
		long epoch = state.restartEpoch;
		DataSource existing = state.dataSource;

		// Common path: DS already initialized, no restart needed, and no restart in progress
		// (epoch is even and unchanged). No monitor needed - just bind and register.
		if ((epoch & 1) == 0 && existing != null
				&& !(existing.isExhausted() && isRestartShared())
				&& state.restartEpoch == epoch) {
			// From here on, this step's field refers to the shared instance and reads through it.
			dataSource = existing;
			state.steps.add(this);
			return;
		}

		// Slow path: DS not yet initialized, or restartWhenExhausted needs a restart.
		// A per-state monitor ensures only one step pays the prepare cost per context.
		synchronized (state.lock) {
			// Checked again under the lock, because another step may have installed the source
			// while this one waited.
			if (state.dataSource != null) {
				dataSource = state.dataSource;
				if (dataSource.isExhausted() && isRestartShared()) {
					// bump epoch so unlocked readers know a restart is in progress
					state.restartEpoch++;
					try {
						dataSource.finish(testRunner, testRunContext);
						dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
						if (isPreload()) {
							logger.debug(messages.get("WsdlDataSourceTestStep.DataSource.ReloadingDataSource.DebugMessage"));
							restartDataSource(testRunner, testRunContext, dataSource);
						}
					} finally {
						// bump epoch even on failure so unlocked readers can use the common path again
						state.restartEpoch++;
					}
				}
			} else {
				// The first step to arrive prepares its own source and makes it the shared one for
				// this context.
				dataSource.prepare(testRunner, testRunContext, getOrderedPropertyNames());
				if (isPreload()) {
					logger.debug(messages.get("WsdlDataSourceTestStep.DataSource.LoadingDataInPrepare.DebugMessage"));
					dataSource.load(testRunner, testRunContext, getOrderedPropertyNames());
				}
				// Written only after prepare and the optional load, so fast-path readers never get
				// an unprepared source.
				state.dataSource = dataSource;
			}
			state.steps.add(this);
			// Also published in the load-test context, which is where finish looks for the step
			// set and the source.
			loadTestRunContext.setProperty(sharedDatasourceStepsPropertyName, state.steps);
			loadTestRunContext.setProperty(sharedDatasourcePropertyName, state.dataSource);
		}
	}

	/**
	 * When the source is exhausted and stopWhenExhausted is set, it cancels running load tests and
	 * reports no row. Without that flag, an exhausted source still goes on to a read attempt.
	 */
	private boolean readNextRow(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		// is the datasource exhausted?
		if (dataSource.isExhausted()) {
			if (isStopWhenExhausted()) {
				ApplicationEnvironment.getTestMonitor().cancelLoadTests();
				return false;
			}
		}

		// Non-shared datasources need none of the shared handling and can proceed with a simple read.
		if (!isSharedDataSourceInLoadContext(context)) {
			return readNextRowSimple(testRunner, context);
		}

		// Shared datasource in a load context: rows are read from SHARED_STATES under the per-state lock.
		return readNextRowFromSharedDataSourceInLoadContext(testRunner, context);
	}

	/**
	 * Loads on first use, moves to the start row when currentRow is 0 and preload is off, then
	 * reads one row unless the end row has been passed. With start row 2 and end row 4, rows 0 and
	 * 1 are skipped, rows 2, 3 and 4 are returned, and the call at currentRow 5 returns false, so
	 * the end row is inclusive.
	 */
	private boolean readNextRowSimple(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		if (!dataSource.isLoaded()) {
			dataSource.load(testRunner, context, getOrderedPropertyNames());
			// A fresh load starts counting again from the source's first row.
			currentRow = 0;
		}
		// With preload on, prepare has already positioned the source.
		if (currentRow == 0 && !isPreload()) {
			if (!positionAtStartRow(testRunner, context, dataSource)) {
				throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
			}
		}
		int endRow = resolveEndRow(context);
		if (isDataSourceOver(endRow)) {
			return false;
		}
		StringToStringMap newValues;
		// Reads are serialised on the source object itself.
		synchronized (dataSource) {
			newValues = dataSource.next(testRunner, context, getOrderedPropertyNames());
		}
		if (newValues == null) {
			return false;
		}
		// Values are post-processed before being published, so listeners only see final values.
		postProcessValues(context, newValues);
		updateValuesAndNotifyListeners(newValues);
		currentRow++;
		rowCount++;
		return true;
	}

	/**
	 * Reads the next row of the shared source. The row pointer is kept in the load-test context,
	 * so each step continues where any other left off. If step A reads row 0, the pointer becomes
	 * 1, and step B then reads row 1. The end-row check, reading, retry and pointer update all
	 * happen under the state lock; post-processing happens afterwards on this thread's own map.
	 */
	private boolean readNextRowFromSharedDataSourceInLoadContext(TestCaseRunner testRunner, TestCaseRunContext context)
			throws Exception {
		LoadTestRunContext loadTestRunContext = (LoadTestRunContext) context
				.getProperty("LoadTestContext");
		SharedState state = SHARED_STATES.get(new SharedKey(loadTestRunContext, sharedDatasourcePropertyName));
		if (state == null || state.dataSource == null) {
			logger.debug(String.format(messages.get("WsdlDataSourceTestStep.DataSource.SharedDataSource.NotFound.Error"),
					sharedDatasourcePropertyName, getName()));
			return false;
		}
		int endRow = resolveEndRow(context);
		StringToStringMap newValues;
		synchronized (state.lock) {
			// re-read inside lock: state.dataSource may have changed while we were waiting to acquire the lock
			DataSource ds = state.dataSource;
			if (ds == null) {
				logger.debug(String.format(messages.get("WsdlDataSourceTestStep.DataSource.SharedDataSource.NotFound.Error"),
						sharedDatasourcePropertyName, getName()));
				return false;
			}
			// If the shared data source is not loaded yet, load it and position it at the start row.
			if (!ds.isLoaded()) {
				// restartShared moves the source to the start row and advances this step's
				// currentRow while doing so; storing that count makes the shared pointer equal the
				// start row.
				restartShared(state, testRunner, context, ds);
				// Sync shared pointer to the rows consumed during the initial load (setStartRow scan)
				setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
			}
			// Takes the shared pointer, so the end-row check below uses the position across all
			// steps.
			currentRow = getSharedDataSourceCurrentRowIndex(loadTestRunContext);
			// Check exhaustion: if isRestartShared handle it inside this monitor
			if (isDataSourceOver(endRow)) {
				if (!isRestartShared()) {
					return false;
				}
				restartShared(state, testRunner, context, ds);
				setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
			}
			// Fetch next row and update state - all under the Monitor so threads serialize
			newValues = ds.next(testRunner, context, getOrderedPropertyNames());
			// Retries once after a restart, and only while a load test of this test case is still
			// running.
			if (newValues == null && isRestartShared()
					&& ApplicationEnvironment.getTestMonitor()
							.hasRunningLoadTest(getTestCase())) {
				restartShared(state, testRunner, context, ds);
				newValues = ds.next(testRunner, context, getOrderedPropertyNames());
			}
			// The counters advance before the null check, so a failed read still moves the shared
			// pointer forward.
			currentRow++;
			rowCount++;
			setSharedDataSourceCurrentRowIndex(loadTestRunContext, getCurrentRow());
			if (newValues == null) {
				return false;
			}
		}
		// Runs outside the lock, on a map that only this thread holds.
		postProcessValues(context, newValues);
		updateValuesAndNotifyListeners(newValues);
		return true;
	}

	/**
	 * Restarts the given shared data source while holding its monitor, bracketing the operation with
	 * odd/even epoch bumps so that common-path readers (which skip the monitor) know a restart is in
	 * progress and fall back to the locked slow path until the restart completes.
	 */
	private void restartShared(SharedState state, TestCaseRunner testRunner,
			TestCaseRunContext context, DataSource ds) throws Exception {
		// Entering the restart makes the epoch odd, which keeps the fast path in
		// prepareSharedDataSourceForLoadTest away until the finally block makes it even again.
		state.restartEpoch++;
		try {
			restartDataSource(testRunner, context, ds);
		} finally {
			state.restartEpoch++;
		}
	}

	/**
	 * Both the shared flag and a "LoadTestContext" property are needed; a shared step in a plain
	 * test-case run behaves like an unshared one.
	 */
	private boolean isSharedDataSourceInLoadContext(TestCaseRunContext context) {
		return isShared() && context.hasProperty("LoadTestContext");
	}

	/**
	 * The pointer is stored as an Integer under the step's derived key; a null context is ignored.
	 */
	private void setSharedDataSourceCurrentRowIndex(LoadTestRunContext context, int index) {
		if (context == null) {
			return;
		}
		context.setProperty(sharedDatasourceCurrentRowIndexContextPropertyName, index);
	}

	/**
	 * Returns 0 for a null context or when no pointer has been stored yet.
	 */
	private int getSharedDataSourceCurrentRowIndex(LoadTestRunContext context) {
		if (context == null) {
			return 0;
		}
		if (context.hasProperty(sharedDatasourceCurrentRowIndexContextPropertyName)) {
			return (int) context.getProperty(sharedDatasourceCurrentRowIndexContextPropertyName);
		} else {
			return 0;
		}
	}

	/**
	 * Expands the end row against the context, with END_ROW_UNSET as the fallback passed to
	 * parseInt.
	 */
	private int resolveEndRow(TestCaseRunContext context) {
		return com.eviware.soapui.support.StringUtils.parseInt(PropertyExpander.expandProperties(context, getEndRow()), END_ROW_UNSET);
	}

	/**
	 * The end row is inclusive: with end row 4, currentRow 4 still reads and currentRow 5 stops.
	 */
	private boolean isDataSourceOver(int endRow) {
		return (endRow != END_ROW_UNSET && currentRow > endRow);
	}

	/**
	 * Runs a full finish, prepare and load cycle on the given source, then moves to the start row
	 * from 0.
	 */
	private void restartDataSource(TestCaseRunner testRunner, TestCaseRunContext context, DataSource ds)
			throws Exception {
		logger.debug(messages.get("WsdlDataSourceTestStep.DataSource.Restarting.Information"));
		ds.finish(testRunner, context);
		ds.prepare(testRunner, context, getOrderedPropertyNames());
		ds.load(testRunner, context, getOrderedPropertyNames());
		currentRow = 0; // set to 0 so that the while in positionAtStartRow executes
		if (!positionAtStartRow(testRunner, context, dataSource)) {
			throw new Exception(messages.get("WsdlDataSourceTestStep.DataSource.FirstRowSettingFail"));
		}
	}

	/**
	 * Swaps in the new row map, marks both maps with setEqualsOnThis, and sends one VALUES event
	 * carrying the old and new maps.
	 */
	private void updateValuesAndNotifyListeners(StringToStringMap newValues) {
		StringToStringMap oldValues = values;
		values = newValues;
		values.setEqualsOnThis(true);
		if (oldValues != null) {
			oldValues.setEqualsOnThis(true);
		}
		notifyPropertyChanged(VALUES, oldValues, values);
	}

	/**
	 * Changes the map in place and skips null values. The order is expand, then trim, then
	 * entitize, so whitespace produced by expansion is trimmed and characters produced by
	 * expansion are also escaped. Nothing is touched when all three flags are off.
	 */
	private void postProcessValues(TestCaseRunContext context, StringToStringMap values) {
		boolean trimValues = isTrimValues();
		boolean escapeValues = isEntitizeValues();
		boolean expandValues = isExpandProperties();
		if (trimValues || escapeValues || expandValues) {
			for (String name : values.keySet()) {
				String value = values.get(name);
				if (value == null) {
					continue;
				}

				if (expandValues) {
					value = PropertyExpander.expandProperties(context, value);
				}

				if (trimValues) {
					value = value.trim();
				}

				if (escapeValues) {
					value = XmlUtils.entitize(value);
				}

				values.put(name, value);
			}
		}
	}

	/**
	 * Appends the current row's value for each configured name, creating the list on the first row
	 * of the batch; a name missing from the row adds a null. Always returns true.
	 */
	private boolean addReadPropertiesToMultipleTable() {
		StringList propertyNames = getOrderedPropertyNames();

		for (String propertyName : propertyNames) {
			if (! multipleProperties.containsKey(propertyName))  {
				multipleProperties.put(propertyName, new ArrayList<String>());
			}

			List<String> valueList = multipleProperties.get(propertyName);

			valueList.add(values.get(propertyName));
		}

		return true;
	}

	/**
	 * This method is meant to fetch all required records from datasource. Number of records = rowCount.
	 * @param testRunner
	 * @param context
	 * @param rowCount
	 * @return count of records really fetched
	 * @throws Exception
	 */
	private int nextMultipleRows(TestCaseRunner testRunner, TestCaseRunContext context, final int rowCount) throws Exception {
		// Cleared so that indexed names refer only to the batch being read now.
		multipleProperties.clear();

		for (int i = 0; i < rowCount; ++i) {
			// Stops at the first failed read and returns how many rows were read before it.
			if (!readNextRow(testRunner, context)) {
				return i;
			}

			addReadPropertiesToMultipleTable();
		}

		return rowCount;
	}

	/**
	 * Removes all shared state entries associated with the given load test run context. Takes no
	 * monitors, so it is safe to call regardless of which threads were involved.
	 */
	public static void releaseAllSharedStatesForContext(LoadTestRunContext loadTestRunContext) {
		// Uses the same identity comparison as SharedKey, so only states for this exact context
		// object are dropped.
		SHARED_STATES.keySet().removeIf(key -> key.ctx == loadTestRunContext);
	}

	/**
	 * Reads one batch. No rows gives false and a full batch gives true. A partial batch logs a
	 * warning and returns isCompleteLastOperation; with recordsPerIteration 3 and two rows read,
	 * the result is true by default.
	 */
	public boolean next(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		final int recordsPerIteration = getRecordsPerIteration();
		final int rowCount = nextMultipleRows(testRunner, context, recordsPerIteration);

		if (rowCount <= 0) {
			return false;
		}

		if (rowCount < recordsPerIteration) {
			logger.warn(messages.get("WsdlDataSourceTestStep.Warnings.FailedToGetRequiredNumberOfRecords"));

			return isCompleteLastOperation();
		}

		if (rowCount == recordsPerIteration) {
			return true;
		}

		return false;
	}

	/**
	 * The entitize, trim and expand flags below are read by postProcessValues for every row.
	 */
	public boolean isEntitizeValues() {
		return dataSourceStepConfig.getEntitizeValues();
	}

	public void setEntitizeValues(boolean entitizeValues) {
		dataSourceStepConfig.setEntitizeValues(entitizeValues);
	}

	public boolean isTrimValues() {
		return dataSourceStepConfig.getTrimValues();
	}

	public void setTrimValues(boolean trimValues) {
		dataSourceStepConfig.setTrimValues(trimValues);
	}

	public boolean isExpandProperties() {
		return dataSourceStepConfig.getExpandProperties();
	}

	public void setExpandProperties(boolean expandProperties) {
		dataSourceStepConfig.setExpandProperties(expandProperties);
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Reads and discards rows, passing null for the names, until currentRow reaches the expanded
	 * start row. Start row "3" with currentRow 0 takes three reads and leaves currentRow at 3. It
	 * does nothing when currentRow is already at or past the start row, and returns false if the
	 * source runs out first.
	 */
	private boolean positionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext context, DataSource dataSource)
			throws Exception {
		if (dataSource == null) {
			return false;
		}
		int startRow = com.eviware.soapui.support.StringUtils.parseInt(PropertyExpander.expandProperties(context, getStartRow()),
				DATASOURCE_START_ROW_INDEX);

		while (currentRow < startRow) {
			StringToStringMap newRow = dataSource.next(testRunner, context, null);
			if (newRow != null) {
				currentRow++;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Resets the position to 0 first, so the start row is reached again from the beginning of the
	 * source.
	 */
	@Override
	public boolean repositionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		if (dataSource == null) {
			return false;
		}
		currentRow = 0;
		return positionAtStartRow(testRunner, context, dataSource);
	}

	/**
	 * Shared-state keys derive from this name, so steps with the same name in one load-test
	 * context share a source.
	 */
	private String createSharedDataSourcePropertyName() {
		return "datasource#" + getName();
	}

	@Override
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * The same type returns the current instance without an event. A cached type has its type
	 * written back into the config by the registry and is reused. A new type is created and
	 * cached. In the last two cases a DATASOURCE event carries the old and new instances.
	 */
	@Override
	public DataSource setDataSource(String type) {
		DataSource oldDataSource = dataSource;

		if (dataSource != null && dataSource.getType().equals(type)) {
			return dataSource;
		}

		if (dataSourceCache.containsKey(type)) {
			DataSourceRegistry.get().updateTypeInConfig(type, this);
			dataSource = dataSourceCache.get(type);
		} else {
			dataSource = DataSourceRegistry.get().create(type, this);
			dataSourceCache.put(type, dataSource);
		}

		notifyPropertyChanged(DATASOURCE, oldDataSource, dataSource);
		return dataSource;
	}

	/**
	 * Returns a localised placeholder when no source is set.
	 */
	public String getDataSourceType() {
		if (dataSource != null) {
			return dataSource.getType();
		}
		return messages.get("WsdlDataSourceTestStep.DataSource.UnknownType");
	}

	/**
	 * Counts the config list, not the base holder's entries.
	 */
	@Override
	public int getPropertyCount() {
		return dataSourceStepConfig.sizeOfPropertyArray();
	}

	public String getPropertyNameAt(int index) {
		return dataSourceStepConfig.getPropertyList().get(index);
	}

	/**
	 * Delegates to renameProperty, which can refuse invalid or duplicate names.
	 */
	public void setPropertyNameAt(int index, String newName) {
		renameProperty(getPropertyNameAt(index), newName);
	}

	public DataSourceStepConfig getDataSourceStepConfig() {
		return dataSourceStepConfig;
	}

	/**
	 * Returns the same config object as getDataSourceStepConfig, under the container interface.
	 */
	@Override
	public DataSourceContainerConfig getDataSourceContainerConfig() {
		return dataSourceStepConfig;
	}

	@Override
	public String[] getPropertyNames() {
		return getOrderedPropertyNames().toStringArray();
	}

	@Override
	public StringList getOrderedPropertyNames() {
		if (propertyList == null) {
			propertyList = new StringList(dataSourceStepConfig.getPropertyList());
		}

		return propertyList;
	}

	/**
	 * Only AbstractDataSource subclasses write their settings back into the config before it is
	 * saved.
	 */
	@Override
	public void beforeSave() {
		super.beforeSave();
		if (dataSource instanceof AbstractDataSource) {
			((AbstractDataSource) dataSource).saveConfig();
		}
	}

	/**
	 * Collects expansions from the startRow and endRow fields and from the active source, if it
	 * reports any.
	 */
	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "startRow"));
		result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "endRow"));

		if (dataSource != null) {
			PropertyExpansion[] dataSourceExpansions = dataSource.getPropertyExpansions();
			if (dataSourceExpansions != null) {
				result.addAll(Arrays.asList(dataSourceExpansions));
			}
		}

		return result.toArray(new PropertyExpansion[result.size()]);
	}

	/**
	 * Returns null when the active source holds no XPath references of its own.
	 */
	@Override
	public XPathReference[] getXPathReferences() {
		if (dataSource instanceof XPathReferenceContainer) {
			return ((XPathReferenceContainer) dataSource).getXPathReferences();
		} else {
			return null;
		}
	}

	@Override
	public void resolve(ResolveContext<?> context) {
		super.resolve(context);
		if (dataSource != null) {
			dataSource.resolve(context);
		}
	}

	@Override
	protected void addExternalDependencies(List<ExternalDependency> dependencies) {
		super.addExternalDependencies(dependencies);
		if (dataSource != null) {
			dataSource.addExternalDependency(dependencies);
		}
	}

	/**
	 * Rejects any name containing the separator. Duplicate checks go through getProperty, which
	 * also resolves indexed names.
	 */
	@Override
	public String isValidPropertyName(String name) {
		if (name.contains(MULTI_RECORD_INDEX_SEPARATOR)) {
			return String.format(messages.get("WsdlDataSourceTestStep.Errors.InvalidPropertyName"), MULTI_RECORD_INDEX_SEPARATOR);
		}

		return getProperty(name) != null ? String.format(
				messages.get("WsdlDataSourceTestStep.Errors.PropertyAlreadyExists"), name) : null;
	}

	/**
	 * An unknown old name or an invalid new name returns false, with a warning in the latter case.
	 * Otherwise it updates the config entry in place, clears the name cache, updates references
	 * across the test case and fires the rename event.
	 */
	@Override
	public boolean renameProperty(String oldName, String newName) {
		int ix = getPropertyIndex(oldName);
		if (ix == -1) {
			return false;
		}

		String errorDescription = isValidPropertyName(newName);
		if (StringUtils.isNotBlank(errorDescription)) {
			logger.warn(String.format(messages.get("WsdlDataSourceTestStep.Warnings.FailedToRenameProperty"), errorDescription));
			return false;
		}

		String oldName2 = getPropertyNameAt(ix);
		dataSourceStepConfig.getPropertyList().set(ix, newName);
		propertyList = null;
		PropertyExpansionUtils.renameProperty((DefaultTestStepProperty) getProperty(oldName2), newName, getTestCase());
		propertyRenamed(oldName);
		return true;
	}

	/**
	 * Clamps the target to the range 0 to count-1, removes the entry, then inserts it at the
	 * target or appends it when the shorter list has no such index. With three names, moving to 5
	 * clamps to 2; after removal the count is 2, so the name is appended at the end.
	 */
	@Override
	public void moveProperty(String name, int tarGet) {
		int ix = getPropertyIndex(name);
		if (ix == -1) {
			return;
		}

		if (tarGet < 0) {
			tarGet = 0;
		} else if (tarGet >= getPropertyCount()) {
			tarGet = getPropertyCount() - 1;
		}

		dataSourceStepConfig.removeProperty(ix);
		if (tarGet < getPropertyCount()) {
			dataSourceStepConfig.insertNewProperty(tarGet).setStringValue(name);
		} else {
			dataSourceStepConfig.addNewProperty().setStringValue(name);
		}

		propertyList = null;
		super.moveProperty(name, tarGet);
	}

	@Override
	public MutableTestPropertyHolder getTestPropertyHolder() {
		return this;
	}

	/**
	 * Merges the values under the legacy settings key with those under the current key, the
	 * current ones winning. It then clears the legacy key and writes the merged map under the
	 * current key, so every read also migrates the settings.
	 */
	@Override
	public StringToStringMap getPreparedProperties() {
		StringToStringMap legacy = StringToStringMap.fromXml(getSettings()
				.getString("com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep@prepared-properties", null));
		StringToStringMap props = StringToStringMap
				.fromXml(getSettings().getString(DB_PREPARED_PROPERTIES_PROPERTY, null));
		if (legacy == null) {
			legacy = new StringToStringMap();
		}
		if (props == null) {
			props = new StringToStringMap();
		}
		legacy.putAll(props);
		getSettings().setString("com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep@prepared-properties",
				null);
		getSettings().setString(DB_PREPARED_PROPERTIES_PROPERTY, legacy.toXml());
		return legacy;
	}

	/**
	 * The old value is read through getPreparedProperties, which migrates legacy settings before
	 * the new map is written.
	 */
	@Override
	public void setPreparedProperties(StringToStringMap preparedProperties) {
		StringToStringMap old = getPreparedProperties();
		getSettings().setString(DB_PREPARED_PROPERTIES_PROPERTY, preparedProperties.toXml());
		notifyPropertyChanged(DB_PREPARED_PROPERTIES_PROPERTY, old, preparedProperties);
	}

	/**
	 * Returns the project's connection container. In environment mode it first copies the
	 * connection string of the active environment's connection with the same name onto the project
	 * connection. That branch casts the active source to DBDataSource, so it must only be reached
	 * with a database source.
	 */
	@Override
	public AbstractResourceContainer<DatabaseConnection> getDatabaseConnectionContainer() {
		WsdlProjectPro curProject = (WsdlProjectPro) getTestCase().getTestSuite().getProject();
		AbstractResourceContainer<DatabaseConnection> connectionContainer = curProject.getDatabaseConnectionContainer();
		if (curProject.isEnvironmentMode()) {
			String dbConnectionName = ((DBDataSource) dataSource).getDbConnectionName();
			if (StringUtils.isNotBlank(dbConnectionName)) {
				DatabaseConnection environmentDbConnection = ((EnvironmentImpl) curProject
						.getActiveEnvironment()).getDatabaseConnectionContainer()
								.getResourceByName(dbConnectionName);
				if (environmentDbConnection != null) {
					String connectionString = environmentDbConnection.getConnectionString();
					DatabaseConnection connection = connectionContainer.getResourceByName(dbConnectionName);
					connection.setConnectionString(connectionString);
				}
			}
		}
		return connectionContainer;
	}

	/**
	 * Fills in properties through the populator, then sets shared and restartShared to true
	 * directly in the config, without change events.
	 */
	public void afterCreateFromGUI() {
		DataSourcePropertiesPopulator populator = new DataSourcePropertiesPopulator(this, ApplicationEnvironment.getSoapUICore().getSettings());
		populator.perform();
		dataSourceStepConfig.setShared(true);
		dataSourceStepConfig.setRestartShared(true);
	}

	/**
	 * Releases every cached source, then empties the cache.
	 */
	@Override
	public void release() {
		super.release();
		for (DataSource dataSource : dataSourceCache.values()) {
			dataSource.release();
		}
		dataSourceCache.clear();
	}

	/**
	 * Running is enabled only when at least one property is configured.
	 */
	@Override
	public boolean isRunActionEnabled() {
		if (getPropertyCount() > 0) {
			return true;
		}
		return false;
	}

	public boolean isStopActionAvailable() {
		return false;
	}

	/**
	 * Reads the current row map on every call, so property values follow the latest row; before
	 * the first read they are null.
	 */
	private final class DataSourcePropertyHandler extends DefaultTestStepProperty.PropertyHandlerAdapter {

		@Override
		public String getValue(DefaultTestStepProperty property) {
			return values == null ? null : values.get(property.getName());
		}
	}

	/**
	 * Read-only snapshot of one indexed value. getValue and getDefaultValue both return that
	 * value, setValue does nothing, and the remaining accessors log an error and return null or
	 * false.
	 */
	class DataSourceTestPropertyAdapter implements TestProperty {
		private final String name;
		private final String value;

		/**
		 * Container to provide value from datasource properties by wrapping {@link TestProperty} and incapsulating the
		 * rest of unimplemented method usage
		 *
		 * @param name  property name
		 * @param value property value
		 */
		DataSourceTestPropertyAdapter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return null;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public void setValue(String value) {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
		}

		@Override
		public String getDefaultValue() {
			return value;
		}

		@Override
		public boolean isReadOnly() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return false;
		}

		@Override
		public QName getType() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return null;
		}

		@Override
		public String getDataType() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return null;
		}

		@Override
		public ModelItem getModelItem() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return null;
		}

		@Override
		public boolean isRequestPart() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return false;
		}

		@Override
		public SchemaType getSchemaType() {
			logger.error(messages.get("WsdlDataSourceTestStep.Errors.Stub"));
			return null;
		}
	}

}
