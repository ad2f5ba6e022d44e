/*
 * Drives the dialogs that pick or define a JDBC connection and then produce the SQL text for a
 * data source, data sink, JDBC request or mock service. One path lists named project connections
 * in a chooser. Another path asks for a driver, connection string and password directly. Both end
 * by loading table or procedure metadata through fillInDatabaseInfo, then open either a form that
 * generates select, insert or call statements, or a graphical query builder with an SQL editor, a
 * prepared-property table and a result preview. Dialog callbacks write into shared fields such as
 * driver, connectionString, password, query, selectedDbConnName and preparedProperties, and cancel
 * handlers copy the old* backups taken in the constructors back into them. Callers read the
 * outcome through the getters and call release to close the metadata and builder connections.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.ObjectsSortingType;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryBuilderException;
import com.adbs.querybuilder.QueryStatistics;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.querybuilder.SQLUpdatedEvent;
import com.adbs.querybuilder.SQLUpdatedEventListener;
import com.adbs.querybuilder.StatisticsOutputColumn;
import com.adbs.querybuilder.StatisticsOutputColumnList;
import com.adbs.syntax.AutoSyntaxProvider;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.PostgreSQLSyntaxProvider;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JCheckBoxFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBPasswordField;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * <p>
 * The DBCoonnectionAndQueryWizard is invoked when a connection to a Database has to be chosen or created or to operate
 * with a sql query using plain text or graphical interface.
 * </p>
 */
public class DBConnectionAndQueryWizard
{
    private static final Logger log = LogManager.getLogger( DBConnectionAndQueryWizard.class );
    private static final MessageSupport messages = MessageSupport.getMessages( DBConnectionAndQueryWizard.class );
    private static final String ADD_PROPERTIES_CHECKBOX = "Affect properties";
    private static final String PROCEDURES_LABEL = "Procedures";
    private static final String TABLES_LABEL = "Tables";
    /**
     * Column positions in JDBC DatabaseMetaData result sets. Position 3 is TABLE_NAME from
     * getTables and PROCEDURE_NAME from getProcedures. Position 4 is COLUMN_NAME from getColumns
     * and getProcedureColumns. Position 5 is COLUMN_TYPE from getProcedureColumns.
     */
    private static final int TABLE_NAME = 3;
    private static final int PROCEDURE_NAME = 3;
    private static final int COLUMN_NAME = 4;
    private static final int COLUMN_TYPE = 5;
    /**
     * Separator between qualifier and column in builder expressions. It is replaced by '_' when a
     * column name becomes a property name, so o.id gives o_id.
     */
    private static final char TABLE_NAME_SEPARATOR = '.';

    private DefaultDatabaseConnectionContainer dbConnContainer;
    /**
     * Connection used for metadata loading and for test queries. getDatabaseConnectionForQuery
     * closes the previous one before replacing it, and the test query closes it when it finishes.
     */
    private Connection connection;
    /**
     * Given to the query builder's metadata provider, so it is kept apart from connection.
     * addQueryBuilderComponent and release close it.
     */
    private Connection builderConnection;
    /**
     * Tables or procedures from the last metadata load, keyed by name, so a later entry with the
     * same name replaces an earlier one. The TreeMap copy orders the names alphabetically, and the
     * combo box and the OK handlers read that copy.
     */
    private HashMap<String, DBElement> dbElementsMap;
    private TreeMap<String, DBElement> dbElementsMapSorted;
    private JComboBoxFormField tablesOrProcsComboBoxFormField;
    private XFormMultiSelectList columnsMultiselect;
    private JCheckBoxFormField addProperties;
    private JComboBox dbConnectionCombo;
    private JCheckBox isStoredProcedureCheckBox;
    private ModelItem modelItem;
    private String driver;
    private String connectionString;
    private String password;
    private DatabaseConnectionPropertiesHolder connectionPropertiesHolder;

    /* backup validation information for cancel operations */
    private String oldDriver;
    private String oldConnectionString;
    private String oldPassword;
    private String oldQuery;
    private String oldSelectedDbConnName;
    private StringToStringMap oldPreparedProperties;
    private DatabaseConnectionPropertiesHolder oldConnectionPropertiesHolder;
    private String query;
    /**
     * Compared against the literals "Data Source Select query" and "Data Sink Insert query". The
     * sink value also sends the configure calls to the form dialog instead of the graphical
     * builder.
     */
    private String queryType;
    private MutableTestPropertyHolder testPropertyHolder;
    private String selectedDbConnName;
    private boolean storedProcedure;
    private DatabaseConnection databaseConnection;
    private SimpleForm form;
    private DatabaseConnectionWizard databaseConnectionWizard;
    /**
     * Name of a connection created from the chooser during this run. Cancel handlers remove it
     * from the container again, while the chooser's OK clears it so that the new connection is
     * kept.
     */
    private String newConnectionName;
    private SimpleDialog chooseDatabaseConnection;
    // fields for query builder
    private QueryBuilder queryBuilder;
    private PlainTextSQLBuilder sqlBuilder;
    private JdbcMetadataProvider metadataProvider;
    private BaseSyntaxProvider syntaxProvider;
    private RSyntaxTextArea queryBuilderArea;
    private SimpleDialog configureQuery;
    private Integer fetchSize;

    private boolean jdbcRequest;
    private SBTabbedPane sqlPreviewPane;
    private DefaultTableModel tableModel;
    private SBXTable logTable;
    /**
     * When true the builder's editor starts empty instead of showing oldQuery.
     */
    private boolean emptyQuery;
    /**
     * Set while the connection combo is refilled, so that the item events fired by the refill are
     * ignored.
     */
    private boolean repopulating;
    private PropertyExpansionContext context;
    /**
     * Becomes true only after the full builder content has been built. While it is false, OK keeps
     * oldQuery instead of reading the editor.
     */
    private boolean doHandleOkBuilder;

    private StringToStringMapTableModel prepPropTableModel;
    private SBXTable prepPropLogTable;
    private StringToStringMap preparedProperties;

    /**
     * Used when connections come from a named project container. Driver, connection string and
     * password stay unset until fillInDatabaseInfo copies them from the selected connection. A
     * selected name of "<None>" makes configureConnectionAndQuery show the chooser first. The
     * working preparedProperties map is the result of clone() on the caller's map, so cancel can
     * put the original back; if no map is passed it stays null.
     */
    public DBConnectionAndQueryWizard( DefaultDatabaseConnectionContainer dbConnContainer, String queryType,
            MutableTestPropertyHolder testPropertyHolder, ModelItem modelItem, String selectedDbConnName,
            boolean storedProcedure, String query, boolean emptyQuery,
            StringToStringMap oldPreparedProperties, boolean jdbcRequest )
    {
        this.dbConnContainer = dbConnContainer;
        this.modelItem = modelItem;
        this.queryType = queryType;
        this.testPropertyHolder = testPropertyHolder;
        this.storedProcedure = storedProcedure;
        this.selectedDbConnName = selectedDbConnName;
        this.oldSelectedDbConnName = selectedDbConnName;
        this.oldQuery = query;
        this.query = query;
        this.emptyQuery = emptyQuery;
        this.oldPreparedProperties = oldPreparedProperties;
        if( oldPreparedProperties != null )
        {
            this.preparedProperties = (StringToStringMap)oldPreparedProperties.clone();
        }
        this.context = new DefaultPropertyExpansionContext( modelItem );
        this.jdbcRequest = jdbcRequest;
        this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        this.oldConnectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
    }

    /**
     * Used when the owner holds the settings directly. There is no container, so
     * selectedDbConnName is null and configureDrvConStrAndQuery is the entry point. Two holders
     * receive the passed connection properties: one is the working set and the other is the backup
     * that cancel restores.
     */
    public DBConnectionAndQueryWizard( String queryType, MutableTestPropertyHolder testPropertyHolder,
            ModelItem modelItem, String driver, String connectionString, String password,
            DatabaseConnectionPropertiesHolder propertiesHolder, boolean storedProcedure, String query,
            boolean emptyQuery, StringToStringMap oldPreparedProperties, boolean jdbcRequest )
    {
        this.modelItem = modelItem;
        this.queryType = queryType;
        this.testPropertyHolder = testPropertyHolder;
        this.storedProcedure = storedProcedure;
        this.driver = driver;
        this.connectionString = connectionString;
        this.password = password;
        this.oldPassword = password;
        this.oldDriver = driver;
        this.oldConnectionString = connectionString;
        this.selectedDbConnName = null;
        this.oldQuery = query;
        this.query = query;
        this.emptyQuery = emptyQuery;
        this.oldPreparedProperties = oldPreparedProperties;
        if( oldPreparedProperties != null )
        {
            this.preparedProperties = (StringToStringMap)oldPreparedProperties.clone();
        }
        this.context = new DefaultPropertyExpansionContext( modelItem );

        this.jdbcRequest = jdbcRequest;
        this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        this.connectionPropertiesHolder.updateFromPropertiesHolder( propertiesHolder );
        this.oldConnectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        this.oldConnectionPropertiesHolder.updateFromPropertiesHolder( propertiesHolder );
    }

    /**
     * A null value leaves the driver's default fetch size on the test query statement.
     */
    public void setFetchSize( Integer fetchSize )
    {
        this.fetchSize = fetchSize;
    }

    /**
     * Entry point for project connections. Any name other than "<None>", including null, skips the
     * chooser. Table queries go straight to the builder, which opens its own connection. Stored
     * procedures and sink inserts first load metadata and then show the form. Returns false only
     * when that metadata load fails, after showing the error.
     */
    public boolean configureConnectionAndQuery()
    {
        if( !"<None>".equals( selectedDbConnName ) )
        {
            if( !( storedProcedure || queryType.equals( "Data Sink Insert query" ) ) )
            {
                configureBuilderQuery();
            }
            else
            {
                try
                {
                    fillInDatabaseInfo( true );
                }
                catch( Exception e )
                {
                    UISupport.showErrorMessage( e.getMessage() );
                    return false;
                }
                configureStoredProcedureQuery();
            }
        }
        else
        {
            // The chooser's OK only records the selection and loads metadata. It does not open a
            // query dialog from here.
            this.chooseDatabaseConnection = new ChooseDatabaseConnectionForConfigureConnectionAndQuery();
            chooseDatabaseConnection.setVisible( true );
        }
        return true;
    }

    /**
     * The hourglass covers dialog construction, which connects to the database and loads builder
     * metadata. finally resets the cursor even when that throws.
     */
    public void configureBuilderQuery()
    {
        try
        {
            UISupport.setHourglassCursor();
            this.configureQuery = createBuilderQueryDialog();
            sendAnalyticsOnWizardShow();
            this.configureQuery.setVisible( true );
        }
        finally
        {
            UISupport.resetCursor();
        }
    }

    private SimpleDialog createBuilderQueryDialog()
    {
        this.configureQuery = new ConfigureBuilderQueryForCreateBuilderQueryDialog();
        return this.configureQuery;
    }

    /**
     * Expects fillInDatabaseInfo to have run, because the form reads dbElementsMapSorted when it
     * builds its content.
     */
    public void configureStoredProcedureQuery()
    {
        this.configureQuery = createStoredProcedureQueryDialog();
        sendAnalyticsOnWizardShow();
        this.configureQuery.setVisible( true );
    }

    private SimpleDialog createStoredProcedureQueryDialog()
    {
        this.configureQuery = new ConfigureQueryForCreateSPQueryDialog();
        return this.configureQuery;
    }

    /**
     * Entry point for direct driver settings. A blank driver or connection string opens the driver
     * dialog, whose OK loads metadata and moves on to the next dialog. With both set, it routes
     * like configureConnectionAndQuery but loads metadata from the direct settings instead of a
     * named connection. Returns false only when that load fails.
     */
    public boolean configureDrvConStrAndQuery()
    {
        if( StringUtils.isBlank( this.driver ) || StringUtils.isBlank( this.connectionString ) )
        {
            ReadyApiBaseDialog configureDriverAndConnString = new ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery();
            // Checked right after the dialog is constructed. If the connection wizard that the
            // dialog runs reports cancellation, every backup is restored, including the selected
            // name and the connection properties, and the dialog is hidden instead of shown.
            if( this.databaseConnectionWizard != null && this.databaseConnectionWizard.isWizardCanceled() )
            {
                driver = oldDriver;
                connectionString = oldConnectionString;
                password = oldPassword;
                query = oldQuery;
                selectedDbConnName = oldSelectedDbConnName;
                connectionPropertiesHolder.updateFromPropertiesHolder( oldConnectionPropertiesHolder );
                configureDriverAndConnString.setVisible( false );
            }
            else
            {
                configureDriverAndConnString.setVisible( true );
            }
        }
        else
        {
            if( !( storedProcedure || queryType.equals( "Data Sink Insert query" ) ) )
            {
                configureBuilderQuery();
            }
            else
            {
                try
                {
                    fillInDatabaseInfo( false );
                }
                catch( Exception e )
                {
                    UISupport.showErrorMessage( e.getMessage() );
                    return false;
                }
                configureStoredProcedureQuery();
            }
        }
        return true;
    }

    private final class ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery
            extends ConfigureDriverAndConnString
    {
        private ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery()
        {
        }

        /**
         * Runs on OK. It takes the stored-procedure choice from the checkbox, connects with the
         * typed settings and loads metadata; on failure the error is shown and false is returned.
         * On success it opens the builder or the form by the same rule the entry points use.
         */
        protected boolean checkOkButtonConditions()
        {
            try
            {
                storedProcedure = isStoredProcedureCheckBox.isSelected();
                fillInDatabaseInfo( false );
            }
            catch( Exception e )
            {
                UISupport.showErrorMessage( e.getMessage() );
                return false;
            }
            if( !( storedProcedure || queryType.equals( "Data Sink Insert query" ) ) )
            {

                configureBuilderQuery();
            }
            else
            {
                configureStoredProcedureQuery();
            }
            return true;
        }

        @Override
        protected void dialogCancelled()
        {
            driver = oldDriver;
            connectionString = oldConnectionString;
            password = oldPassword;
            query = oldQuery;
            connectionPropertiesHolder.updateFromPropertiesHolder( oldConnectionPropertiesHolder );
            super.dialogCancelled();
        }
    }

    private final class ConfigureQueryForCreateSPQueryDialog extends ConfigureQuery
    {
        private ConfigureQueryForCreateSPQueryDialog()
        {
        }

        /**
         * Turns the form selection into a statement through handleOkConfigureQuery, records the
         * analytics event and always accepts.
         */
        protected boolean handleOk()
        {
            handleOkConfigureQuery();
            sendAnalyticsForOkAction();
            return true;
        }

        /**
         * A connection created in this run is removed and the previous name restored. Otherwise
         * the direct settings, connection properties and prepared properties are reset. The query
         * is restored in both cases.
         */
        protected boolean handleCancel()
        {
            if( !StringUtils.isBlank( newConnectionName ) )
            {
                dbConnContainer.removeResourceByName( newConnectionName );
                selectedDbConnName = oldSelectedDbConnName;
            }
            else
            {
                driver = oldDriver;
                connectionString = oldConnectionString;
                password = oldPassword;
                preparedProperties = oldPreparedProperties;
                connectionPropertiesHolder.updateFromPropertiesHolder( oldConnectionPropertiesHolder );
            }
            query = oldQuery;
            return true;
        }
    }

    private final class ConfigureBuilderQueryForCreateBuilderQueryDialog extends ConfigureBuilderQuery
    {
        private ConfigureBuilderQueryForCreateBuilderQueryDialog()
        {
        }

        /**
         * doHandleOkBuilder is false when the dialog only showed the licence button, so OK then
         * keeps oldQuery. Otherwise the editor text becomes the query, and
         * handleOkConfigureQueryBuilder may add column aliases to it and reset the step
         * properties.
         */
        protected boolean handleOk()
        {
            if( doHandleOkBuilder )
            {
                query = queryBuilderArea.getText();
                handleOkConfigureQueryBuilder();
            }
            else
            {
                query = oldQuery;
            }
            sendAnalyticsForOkAction();
            return true;
        }

        protected boolean handleCancel()
        {
            // Settings are rolled back only when the builder itself could have been shown, that is
            // with the licence or for a mock-service data source. The query is reset either way.
            if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro )
                    || isForVirtDatasource() )
            {
                if( !StringUtils.isBlank( newConnectionName ) )
                {
                    dbConnContainer.removeResourceByName( newConnectionName );
                    selectedDbConnName = oldSelectedDbConnName;
                }
                else
                {
                    driver = oldDriver;
                    connectionString = oldConnectionString;
                    password = oldPassword;
                    preparedProperties = oldPreparedProperties;
                    connectionPropertiesHolder.updateFromPropertiesHolder( oldConnectionPropertiesHolder );
                }
            }
            query = oldQuery;

            return true;
        }
    }

    private final class ChooseDatabaseConnectionForConfigureConnectionAndQuery extends ChooseDatabaseConnection
    {
        private ChooseDatabaseConnectionForConfigureConnectionAndQuery()
        {
        }

        protected boolean handleOk()
        {
            // A selection of "<None>" is accepted without connecting. Clearing newConnectionName
            // keeps a connection that was created in this chooser once OK is pressed.
            selectedDbConnName = (String)dbConnectionCombo.getSelectedItem();
            newConnectionName = null;
            if( "<None>".equals( selectedDbConnName ) )
            {
                return true;
            }
            storedProcedure = isStoredProcedureCheckBox.isSelected();
            try
            {
                fillInDatabaseInfo( true );
            }
            catch( Exception e )
            {
                UISupport.showErrorMessage( e.getMessage() );
                return false;
            }
            return true;
        }

        protected boolean handleCancel()

        {
            // Removes a connection created during this chooser session. newConnectionName is null
            // when none was created.
            dbConnContainer.removeResourceByName( newConnectionName );
            selectedDbConnName = oldSelectedDbConnName;
            query = oldQuery;
            return true;
        }
    }

    private abstract class ChooseDatabaseConnection extends SimpleDialog
    {
        public ChooseDatabaseConnection()
        {
            super( messages.get( "DBConnectionAndQueryWizard.SelectConnectionDialog.Title" ), messages
                    .get( "DBConnectionAndQueryWizard.SelectConnectionDialog.Description" ), null, true );
        }

        protected void afterHide()
        {
            dispose();
        }

        protected Component buildContent()
        {
            // Requires modelItem's parent to be a WsdlTestCase in a WsdlProjectPro project. The
            // listed names come from the project's active environment.
            WsdlProjectPro project = ( ( WsdlProjectPro )( ( WsdlTestCase )( modelItem.getParent() ) )
                    .getTestSuite().getProject() );
            dbConnectionCombo = SBComboBoxFactory.small()
                    .items( dbConnContainer.getResourceNames( project.getActiveEnvironment() ) ).accessibleName( "DBConnectionAndQueryWizard.Connection" )
                    .selectedItem( selectedDbConnName ).itemListener( this::handleDbConnectionSelection ).build();

            form = new SimpleForm();

            form.addSpace( 5 );
            form.append( "Connection", dbConnectionCombo );
            // The combo value is read back through the form, so that selectedDbConnName and
            // databaseConnection follow the combo's actual selection.
            if( !"<None>".equals( selectedDbConnName ) )
            {
                selectedDbConnName = form.getComponentValue( "Connection" );
                databaseConnection = dbConnContainer.getResourceByName( selectedDbConnName );
            }
            // The list is rebuilt each time the popup opens, so connections added elsewhere appear
            // without rebuilding the dialog.
            dbConnectionCombo.addPopupMenuListener( new PopupMenuListener()
            {
                public void popupMenuCanceled( PopupMenuEvent e )
                {
                }

                public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
                {
                }

                public void popupMenuWillBecomeVisible( PopupMenuEvent e )
                {
                    repopulateDbConnectionCombo();
                }
            } );

            isStoredProcedureCheckBox = ButtonFactory.createCheckBox( "Select if this is a stored procedure",
                    storedProcedure );

            form.append( "Stored procedure", isStoredProcedureCheckBox );

            form.addSpace( 5 );

            return form.getPanel();
        }

        /**
         * A selection change fires a DESELECTED event for the old item and a SELECTED event for
         * the new one. Only SELECTED is handled, and nothing is handled while repopulating.
         * Creating a connection is deferred with invokeLater so that it runs after the combo has
         * finished its own event handling.
         */
        private void handleDbConnectionSelection( ItemEvent event )
        {
            if( repopulating || event.getStateChange() == ItemEvent.DESELECTED )
            {
                return;
            }

            selectedDbConnName = form.getComponentValue( "Connection" );
            if( "<Create New>".equals( selectedDbConnName ) )
            {
                SwingUtilities.invokeLater( () -> createNewConnection() );
            }
            else
            {
                databaseConnection = dbConnContainer.getResourceByName( selectedDbConnName );
            }
        }
    }

    /**
     * Asks the container for a new connection. On success its name is added and selected, which
     * fires the item listener again and loads the connection into databaseConnection; the name is
     * remembered so that cancel can remove it. A null result hides the chooser and restores the
     * previous name and query.
     */
    private void createNewConnection()
    {
        databaseConnection = dbConnContainer.createNewResource();
        if( databaseConnection != null )
        {
            newConnectionName = databaseConnection.getName();
            dbConnectionCombo.addItem( newConnectionName );
            dbConnectionCombo.setSelectedItem( newConnectionName );
        }
        else
        {
            dbConnectionCombo.setSelectedItem( " " );
            dbConnectionCombo.setPopupVisible( false );
            chooseDatabaseConnection.setVisible( false );
            selectedDbConnName = oldSelectedDbConnName;
            query = oldQuery;
        }
    }

    /**
     * Refills the combo from the active environment while the repopulating flag mutes the item
     * listener, since removeAllItems and addItem fire selection events. The previous selection is
     * applied again after each add, so it takes hold once its name is back in the list.
     */
    private void repopulateDbConnectionCombo()
    {
        repopulating = true;
        WsdlProjectPro project = ( ( WsdlProjectPro )( ( WsdlTestCase )( modelItem.getParent() ) )
                .getTestSuite().getProject() );
        String[] dbConnectionsList = dbConnContainer.getResourceNames( project.getActiveEnvironment() );
        String selectedName = ( String )dbConnectionCombo.getSelectedItem();
        dbConnectionCombo.removeAllItems();
        for( String connectionName : dbConnectionsList )
        {
            dbConnectionCombo.addItem( connectionName );
            if( !StringUtils.isBlank( selectedName ) )
            {
                dbConnectionCombo.setSelectedItem( selectedName );
            }
        }
        repopulating = false;
    }

    private abstract class ConfigureDriverAndConnString extends ReadyApiBaseDialog
    {
        private static final String STORED_PROCEDURE_CHECKBOX_TEXT = "Select if this is a stored procedure";
        private static final String DIALOG_NAME = "Configure driver and connection string";
        private static final String DIALOG_DESCRIPTION = "Configuring driver and connection string";

        public ConfigureDriverAndConnString()
        {
            super( DIALOG_NAME, null );
        }

        /**
         * Runs the connection wizard first, so the text fields start from whatever it returns
         * rather than from the constructor values. Connection properties are replaced only when
         * the wizard supplies some. Each field then writes back into the outer field on every
         * edit, and checkOkButtonConditions later reads those fields.
         */
        public JComponent buildContent()
        {
            databaseConnectionWizard = new DatabaseConnectionWizard( modelItem, driver, connectionString, password );
            databaseConnectionWizard.configure();
            driver = databaseConnectionWizard.getDriver();
            connectionString = databaseConnectionWizard.getConnectionString();
            password = databaseConnectionWizard.getPassword();
            if( databaseConnectionWizard.getConnectionProperties() != null )
            {
                connectionPropertiesHolder
                        .updateFromPropertiesHolder( databaseConnectionWizard.getConnectionProperties() );
            }

            form = new SimpleForm();
            form.addComponent( LabelFactory.createDefaultLabel( DIALOG_DESCRIPTION ) );
            form.addSpace( 12 );

            SBTextField textField = form.appendTextField( "Driver", "JDBC Driver to use" );

            textField.setText( driver );
            textField.getDocument().addDocumentListener( new DocumentListenerAdapter()
            {
                @SuppressWarnings( "all" )
                public void update( Document document )
                {
                    driver = form.getComponentValue( "Driver" );
                }
            } );

            textField = form.appendTextField( "Connection String", "JDBC Driver Connection String" );

            textField.setText( connectionString );
            textField.getDocument().addDocumentListener( new DocumentListenerAdapter()
            {
                @SuppressWarnings( "all" )
                public void update( Document document )
                {
                    connectionString = form.getComponentValue( "Connection String" );
                }
            } );

            SBPasswordField passField = form.appendPasswordField( "Password", "Connection String Password" );
            passField.setVisible( false );
            // The password field is shown only when the initial connection string needs a
            // password. This is decided once, so editing the string later does not change its
            // visibility.
            if( DatabaseConnection.isNeededPassword( connectionString ) )
            {
                passField.setText( password );
                passField.setVisible( true );
            }

            passField.getDocument().addDocumentListener( new DocumentListenerAdapter()
            {
                @SuppressWarnings( "all" )
                public void update( Document document )
                {
                    password = form.getComponentValue( "Password" );
                }
            } );

            isStoredProcedureCheckBox = ButtonFactory.createCheckBox( STORED_PROCEDURE_CHECKBOX_TEXT );
            isStoredProcedureCheckBox.setSelected( storedProcedure );

            form.addSpace( 5 );
            form.append( "Stored procedure", isStoredProcedureCheckBox );
            JButton okButton = addDefaultButton();
            addCancelButton();
            // The OK button is given the Cancel button's preferred size so that the two match.
            okButton.setPreferredSize( new Dimension( cancelButton.getPreferredSize().width,
                    cancelButton.getPreferredSize().height ) );

            return form.getPanel();
        }

        protected Border buildContentBorder()
        {
            return BorderFactory.createCompoundBorder(
                    new MatteBorder( 1, 0, 0, 0, GlobalStyles.defaultBorderColor() ),
                    BorderFactory.createEmptyBorder( 12, 20, 0, 20 ) );
        }
    }

    /**
     * Loads every object of type TABLE with catalog and schema unrestricted, then reads each
     * table's column names into a sorted set. The result is dbElementsMap of DBTable keyed by
     * name, plus a name-sorted TreeMap copy. On SQLException the message is logged and the
     * exception rethrown; the map then holds only what was read so far, and the sorted copy keeps
     * its previous content.
     */
    private void getTablesNames() throws SQLException
    {
        this.dbElementsMap = new HashMap<>();
        try
        {
            DatabaseMetaData dbmd = connection.getMetaData();
            String[] types = { "TABLE" };

            ResultSet resultSet = dbmd.getTables( null, null, "%", types );
            String tableNamePatern = "";

            while( resultSet.next() )
            {
                tableNamePatern = resultSet.getString( TABLE_NAME ); // get table name
                ResultSet rsColumns = dbmd.getColumns( null, null, tableNamePatern, null );
                Set<String> columnNames = new TreeSet<>();
                while( rsColumns.next() )
                {
                    columnNames.add( rsColumns.getString( COLUMN_NAME ) );
                }
                DBTable dbTable = new DBTable( tableNamePatern );
                dbTable.setColumnNames( columnNames );
                dbElementsMap.put( tableNamePatern, dbTable );
                rsColumns.close();
            }
            resultSet.close();
            this.dbElementsMapSorted = new TreeMap<>( dbElementsMap );
        }
        catch( SQLException e )
        {
            log.error( e.getMessage() );
            throw e;
        }
    }

    private void getProceduresInfo() throws Exception
    {
        // Only a "Data Sink Insert query" may list procedures. Any other type throws before the
        // metadata is queried.
        if( !queryType.equals( "Data Sink Insert query" ) )
        {
            throw new Exception(
                    messages.get( "DBConnectionAndQueryWizard.Error.UnableToGetProceduresInfoForNonDataSink" ) );
        }
        this.dbElementsMap = new HashMap<>();
        try
        {
            DatabaseMetaData dbmd = connection.getMetaData();
            ResultSet resultSet = dbmd.getProcedures( null, null, "%" );
            while( resultSet.next() )
            {
                String spName = resultSet.getString( PROCEDURE_NAME );

                Set<String> columnNames = new TreeSet<>();
                Set<String> paramNames = new TreeSet<>();

                ResultSet rsColumns = dbmd.getProcedureColumns( null, null, spName, null );
                try
                {
                    // A procedure is kept only when every parameter row is IN or INOUT. The first
                    // row of any other kind, such as OUT or a return value, clears add and stops
                    // the scan, and a procedure with no parameter rows is dropped too. Example:
                    // p(IN a, IN b) is kept with inParams {a, b}, while q(IN a, OUT r) is dropped.
                    // The out set stays empty for every kept procedure.
                    boolean add = false;
                    while( rsColumns.next() )
                    {
                        if( rsColumns.getInt( COLUMN_TYPE ) == DatabaseMetaData.procedureColumnIn
                                || rsColumns.getInt( COLUMN_TYPE ) == DatabaseMetaData.procedureColumnInOut )
                        {
                            columnNames.add( rsColumns.getString( COLUMN_NAME ) );
                            add = true;
                        }
                        else
                        {
                            add = false;
                            break;
                        }
                    }
                    if( add )
                    {
                        StoredProcedure sp = new StoredProcedure( spName );
                        sp.setInParams( columnNames );
                        sp.setOutParams( paramNames );
                        dbElementsMap.put( spName, sp );
                    }
                }
                finally
                {
                    // Closes the parameter result set even when reading a row throws.
                    rsColumns.close();
                }
            }
            resultSet.close();
            this.dbElementsMapSorted = new TreeMap<>( dbElementsMap );
        }
        catch( SQLException e )
        {
            log.error( e.getMessage() );
            throw e;
        }
    }

    /**
     * Lets tables and procedures share dbElementsMap. Readers cast values back to StoredProcedure
     * or DBTable according to the stored-procedure flag or the query type.
     */
    private interface DBElement
    {
        // Marker interface for tables and stored procedures
    }

    /**
     * Procedure name with the input and output parameter name sets that getProceduresInfo fills.
     */
    private class StoredProcedure implements DBElement
    {
        String name;
        Set<String> inParams;
        Set<String> outParams;

        public StoredProcedure( String name )
        {
            this.name = name;
        }

        public String getStoredProcName()
        {
            return name;
        }

        public Set<String> getInParams()
        {
            return inParams;
        }

        public Set<String> getOutParams()
        {
            return outParams;
        }

        public void setInParams( Set<String> inParams )
        {
            this.inParams = inParams;
        }

        public void setOutParams( Set<String> outParams )
        {
            this.outParams = outParams;
        }

    }

    private class DBTable implements DBElement
    {
        String name;
        Set<String> columnNames;

        public DBTable( String name )
        {
            this.name = name;
        }

        public Set<String> getColumnNames()
        {
            return columnNames;
        }

        public void setColumnNames( Set<String> columnNames )
        {
            this.columnNames = columnNames;
        }
    }

    /**
     * Loads metadata for the current settings. With isProjectConnection, the driver, connection
     * string, password and connection properties are first copied from the selected named
     * connection, and a blank name or "<Create New>" returns without connecting. It then opens
     * connection and fills dbElementsMapSorted with procedures or tables according to
     * storedProcedure. Finding no usable procedure is an error, because the form would have
     * nothing to list.
     */
    private void fillInDatabaseInfo( boolean isProjectConnection ) throws Exception
    {
        if( isProjectConnection )
        {
            if( StringUtils.isBlank( selectedDbConnName ) || selectedDbConnName.equals( "<Create New>" ) )
            {
                return;
            }
            else
            {
                databaseConnection = dbConnContainer.getResourceByName( selectedDbConnName );
                driver = databaseConnection.getDriver();
                connectionString = databaseConnection.getConnectionString();
                password = databaseConnection.getPassword();
                connectionPropertiesHolder.updateFromPropertiesHolder( databaseConnection.getConnectionProperties() );
            }
        }
        connection = getDatabaseConnectionForQuery( driver, connectionString, password, modelItem,
                connectionPropertiesHolder.getJdbcConnectionProperties() );
        if( storedProcedure ) // info about stored procedures for a current connection should be downloaded
        {
            getProceduresInfo();
            if( dbElementsMapSorted.size() == 0 )
            {
                throw new SoapUIException(
                        messages.get( "DBConnectionAndQueryWizard.Error.NoProceduresForDataSink" ) );
            }
        }
        else
        {
            // information about tables and columns for a current connection should be downloaded
            getTablesNames();
        }
    }

    /**
     * Closes the current connection before opening a new one, so at most one metadata or test
     * connection is held in this field. The local context shadows the field and is built fresh
     * from modelItem for JdbcUtils.initConnection.
     */
    private Connection getDatabaseConnectionForQuery( String drvr, String connStr, String password,
            ModelItem modelItem, Properties connectionProperties ) throws SoapUIException, SQLException
    {
        PropertyExpansionContext context = new DefaultPropertyExpansionContext( modelItem );
        closeConnection( connection );
        connection = JdbcUtils.initConnection( context, drvr, connStr, password, connectionProperties );
        return connection;
    }

    /**
     * Accepts null. A failing close is logged instead of thrown.
     */
    private void closeConnection( Connection conn )
    {
        if( conn != null )
        {
            try
            {
                conn.close();
            }
            catch( SQLException e )
            {
                log.error( e.getMessage() );
            }
        }
    }

    public String getDriver()
    {
        return driver;
    }

    public String getConnectionString()
    {
        return connectionString;
    }

    public String getQuery()
    {
        return query;
    }

    public String getPassword()
    {
        return password;
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties()
    {
        return connectionPropertiesHolder;
    }

    public void setQuery( String query )
    {
        this.query = query;
    }

    public String getSelectedDbConnName()
    {
        return selectedDbConnName;
    }

    /**
     * Once a dialog's checkbox exists, its live state takes precedence over the storedProcedure
     * field, which the dialogs update only on OK.
     */
    public boolean isStoredProcedure()
    {
        return ( isStoredProcedureCheckBox == null ) ? storedProcedure : isStoredProcedureCheckBox.isSelected();
    }

    private abstract class ConfigureQuery extends SimpleDialog
    {
        public ConfigureQuery()
        {
            super( "Create Query", "Create Query Wizard", null, true );
        }

        protected void afterHide()
        {
            dispose();
        }

        /**
         * Requires fillInDatabaseInfo to have filled dbElementsMapSorted. Closing the window runs
         * handleCancel, so the backups are restored just as with the Cancel button.
         */
        protected Component buildContent()
        {
            addWindowListener( new WindowAdapter()
            {
                @Override
                public void windowClosing( WindowEvent e )
                {
                    handleCancel();
                };
            } );

            // The combo lists element names in sorted order, and the columns list is filled for
            // its initial selection. For a procedure, queryType picks the set: output names for a
            // source select, input names for a sink insert.
            tablesOrProcsComboBoxFormField = new JComboBoxFormField( dbElementsMapSorted.keySet().toArray(),
                    storedProcedure ? PROCEDURES_LABEL : TABLES_LABEL );
            columnsMultiselect = new XFormMultiSelectList( null );
            Set<String> columns = new TreeSet<>();
            if( isStoredProcedure() )
            {
                StoredProcedure sp = ( StoredProcedure )dbElementsMapSorted.get( tablesOrProcsComboBoxFormField
                        .getComboBoxComponent().getSelectedItem() );
                if( queryType.equals( "Data Source Select query" ) )
                {
                    columns = sp.getOutParams();
                }
                else if( queryType.equals( "Data Sink Insert query" ) )
                {
                    columns = sp.getInParams();
                }
            }
            else
            {
                DBTable dbTable = ( DBTable )dbElementsMapSorted.get( tablesOrProcsComboBoxFormField
                        .getComboBoxComponent().getSelectedItem() );
                columns = dbTable.getColumnNames();
            }
            columnsMultiselect.setOptions( columns.toArray() );
            // Refills the columns whenever the selection changes. A blank selection empties and
            // disables the list.
            tablesOrProcsComboBoxFormField.addFormFieldListener( ( sourceField, newValue, oldValue ) -> {
                if( !StringUtils.isBlank( newValue ) )
                {
                    Set<String> newColumns = new TreeSet<>();
                    if( isStoredProcedure() )
                    {
                        StoredProcedure newSp = ( StoredProcedure )dbElementsMapSorted.get( newValue );
                        if( queryType.equals( "Data Source Select query" ) )
                        {
                            newColumns = newSp.getOutParams();
                        }
                        else if( queryType.equals( "Data Sink Insert query" ) )
                        {
                            newColumns = newSp.getInParams();
                        }
                    }
                    else
                    {
                        DBTable newTable = ( DBTable )dbElementsMapSorted.get( newValue );
                        newColumns = newTable.getColumnNames();
                    }
                    columnsMultiselect.setOptions( newColumns.toArray() );
                    columnsMultiselect.setEnabled( true );
                }
                else
                {
                    columnsMultiselect.setOptions( null );
                    columnsMultiselect.setEnabled( false );
                }
            } );
            // Checked by default. With it checked, OK replaces the step's properties with the
            // selected columns.
            addProperties = new JCheckBoxFormField( ADD_PROPERTIES_CHECKBOX );
            addProperties.getComponent().setSelected( true );
            form = new SimpleForm();
            form.addSpace( 5 );
            form.append( storedProcedure ? PROCEDURES_LABEL : TABLES_LABEL,
                    tablesOrProcsComboBoxFormField.getComponent() );
            form.append( "Columns", columnsMultiselect.getComponent() );
            form.append( "Add Properties", addProperties.getComponent() );
            form.addSpace( 5 );
            return form.getPanel();
        }
    }

    private abstract class ConfigureBuilderQuery extends SimpleDialog
    {
        /**
         * Assigned only when the builder content is built, and beforeShow checks it for null.
         */
        private JSplitPane verticalSplit;

        public ConfigureBuilderQuery()
        {
            super( "Build SQL Query", "Build the SQL for this " + queryType, null, true );
        }

        protected void afterHide()
        {
            dispose();
        }

        /**
         * Without a valid licence for the required module, and unless the owner is a mock-service
         * data source with its own licence, the content is only a button for entering one, and
         * doHandleOkBuilder stays false. Otherwise the editor panel is built before the builder,
         * because the builder's SQL listener writes into queryBuilderArea. Connection errors are
         * shown but the dialog still opens, since initQueryBuilderComponent creates the builder
         * before any connection is made.
         */
        protected Component buildContent()
        {
            addWindowListener( new WindowAdapter()
            {
                @Override
                public void windowClosing( WindowEvent e )
                {
                    handleCancel();
                };
            } );
            if( !StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro )
                    && !isForVirtDatasource() )
            {
                return SBButtonBuilder.createSecondaryButton().setAction( EnterMissingLicenseAction.getInstance() )
                        .build();
            }
            else
            {
                UISupport.setHourglassCursor();
                JComponent comp = null;
                try
                {
                    JComponent sqlPreviewPanel = buildSqlPreviewPanel();
                    try
                    {
                        addQueryBuilderComponent();
                    }
                    catch( SQLException e )
                    {
                        UISupport.showErrorMessage( "Failed to connect: " + "\n" + e.getMessage() );
                    }
                    catch( SoapUIException e )
                    {
                        UISupport.showErrorMessage( e.getMessage() );
                        Logging.logError( e );
                    }
                    // The builder sits above the preview panel in a vertical split, and beforeShow
                    // places the divider at 65 percent.
                    comp = verticalSplit = UISupport.createVerticalSplit(
                            new CommonJScrollPane( queryBuilder ), sqlPreviewPanel );

                    // this is a handler for sync sql builder area with query string (in a case of changes in a sql
                    // string
                    // manually)
                    queryBuilderArea.addFocusListener( new FocusAdapter()
                    {
                        // On focus loss, manual edits in the editor are parsed back into the
                        // builder so that the diagram follows the text. Parse errors are shown and
                        // the text is kept. Stored procedures are skipped.
                        @Override
                        public void focusLost( FocusEvent evt )
                        {
                            if( !storedProcedure ) // stored procedure SQL building not supported by DBQueryBuilder
                            {
                                try
                                {
                                    queryBuilder.setSQL( queryBuilderArea.getText() );
                                }
                                catch( QueryBuilderException ex )
                                {
                                    UISupport.showErrorMessage( ex.getMessage() );
                                }
                            }
                        }
                    } );
                    // The editor starts empty for a new query, and otherwise with oldQuery. For
                    // non-procedure queries that text is parsed into the builder; a parse error is
                    // shown but the dialog still opens.
                    if( emptyQuery )
                    {
                        queryBuilderArea.setText( "" );
                    }
                    else
                    {
                        queryBuilderArea.setText( oldQuery );
                    }

                    if( !storedProcedure )
                    {
                        try
                        {
                            queryBuilder.setSQL( queryBuilderArea.getText() );
                        }
                        catch( QueryBuilderException ex )
                        {
                            UISupport.showErrorMessage( ex.getMessage() );
                        }
                    }

                    // Only owners with step properties get the Add Properties checkbox. A JDBC
                    // request shows the split pane alone, and handleOkConfigureQueryBuilder skips
                    // property handling for it.
                    if( !jdbcRequest )
                    {
                        JPanel p = new SBPanel( new BorderLayout() );
                        p.add( verticalSplit, BorderLayout.CENTER );

                        form = new SimpleForm();
                        addProperties = new JCheckBoxFormField( ADD_PROPERTIES_CHECKBOX );
                        addProperties.getComponent().setSelected( true );
                        addProperties.setToolTip( "Selects to automatically add Test Step Properties for result columns" );
                        form.append( "Add Properties", addProperties.getComponent() );
                        p.add( form.getPanel(), BorderLayout.SOUTH );
                        comp = p;
                    }
                }
                finally
                {
                    UISupport.resetCursor();
                }
                doHandleOkBuilder = true;
                return comp;
            }
        }

        /**
         * Result grid for TestQueryAction. addTableContent and clearTableContent rebuild its
         * columns and rows through tableModel.
         */
        private JComponent buildResultPreview()
        {
            tableModel = new DefaultTableModel();
            logTable = JTableFactory.getInstance().makeJXTable( tableModel );
            logTable.setHorizontalScrollEnabled( true );
            logTable.setColumnControlVisible( true );
            return new CommonJScrollPane( logTable );
        }

        /**
         * Tab 0 holds the prepared-property table above the SQL editor, and tab 1 holds the result
         * grid. TestQueryAction and clearTableContent refer to the result tab by index 1, so this
         * tab order must be kept.
         */
        private JComponent buildSqlPreviewPanel()
        {
            queryBuilderArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
            PropertyExpansionUI.addGetDataMenuItem( queryBuilderArea, modelItem );

            JXToolBar toolbar = UISupport.createToolbar();
            toolbar.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

            JButton runButton = UISupport.createToolbarButton( new TestQueryAction() );
            toolbar.addFixed( runButton );
            runButton.setEnabled( StringUtils.isBlank( queryBuilderArea.getText() ) );
            toolbar.addFixed( UISupport.createToolbarButton( new ClearPreviewAction() ) );

            sqlPreviewPane = new SBTabbedPane();
            JSplitPane split = UISupport.createVerticalSplit( buildPreparedProperties(),
                    new CommonJScrollPane( queryBuilderArea ) );
            split.setDividerLocation( 120 );
            sqlPreviewPane.addTab( "Sql Preview", split );

            JComponent resultPreviewTab = buildResultPreview();
            sqlPreviewPane.addTab( "Result Preview", resultPreviewTab );

            JPanel panel = new SBPanel( new BorderLayout() );
            panel.add( toolbar, BorderLayout.NORTH );
            panel.add( sqlPreviewPane, BorderLayout.CENTER );

            return panel;
        }

        /**
         * The proportional divider position is applied later on the event thread, because
         * JSplitPane ignores a proportional location until the pane has been laid out with a real
         * size.
         */
        protected void beforeShow()
        {
            setSize( 900, 850 );
            if( verticalSplit != null )
            {
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        verticalSplit.setDividerLocation( 0.65 );
                    }
                } );
            }
        }
    }

    public class TestQueryAction extends AbstractAction
    {
        public TestQueryAction()
        {
            putValue( SMALL_ICON, ImagePath.themed( "/start.svg" ) );
            putValue( SHORT_DESCRIPTION, "Test Query" );
            this.setEnabled( false );
        }

        /**
         * Runs the editor's SQL and fills the result tab. When a project connection is selected,
         * its settings are read again first. A fresh connection is then opened and the user is
         * asked for a row limit; cancelling the prompt runs nothing. finally closes the connection
         * whatever happens.
         */
        public void actionPerformed( ActionEvent arg0 )
        {
            try
            {
                String sql = queryBuilderArea.getText();
                if( !"<None>".equals( selectedDbConnName ) && dbConnContainer != null )
                {
                    // take the connection settings from the selected project connection
                    DatabaseConnection conn = dbConnContainer.getResourceByName( selectedDbConnName );
                    driver = conn.getDriver();
                    connectionString = conn.getConnectionString();
                    password = conn.getPassword();
                    connectionPropertiesHolder.updateFromPropertiesHolder( conn.getConnectionProperties() );
                }
                connection = getDatabaseConnectionForQuery( driver, connectionString, password, modelItem,
                        connectionPropertiesHolder.getJdbcConnectionProperties() );

                // The default of 0 means no limit for setMaxRows. Non-numeric input is logged and
                // leaves the driver's default limit in place.
                String rows = UISupport.prompt( "Specify max rows to retreive (0 = all)", "Execute Query", "0" );
                if( rows != null )
                {
                    // Named parameters such as :id in the SQL are bound from the prepared-property
                    // table. Each value is property-expanded first and every value is bound as a
                    // string.
                    NamedParameterStatement p = new NamedParameterStatement( connection, sql, false );
                    connection.setAutoCommit( false );
                    StringToStringMap props = getPreparedProperties();
                    for( String key : props.keySet() )
                    {
                        String value = PropertyExpander.expandProperties( context, props.get( key ) );
                        p.setString( key, value );
                    }
                    PreparedStatement ps = p.getStatement();
                    if( fetchSize != null )
                    {
                        ps.setFetchSize( fetchSize );
                    }
                    try
                    {
                        ps.setMaxRows( Integer.parseInt( rows ) );
                    }
                    catch( NumberFormatException e )
                    {
                        Logging.logError( e );
                    }
                    ResultSet rs = ps.executeQuery();
                    addTableContent( rs );

                    if( rs != null )
                    {
                        rs.close();
                    }

                    ps.close();
                    // Switches to the result tab and shows the row count, for example "Result
                    // Preview (3 rows)".
                    sqlPreviewPane.setSelectedIndex( 1 );
                    sqlPreviewPane.setTitleAt( 1, "Result Preview (" + tableModel.getRowCount() + " rows)" );
                }
            }
            catch( IllegalArgumentException e )
            {
                // Logged only, with no message shown to the user.
                Logging.logError( e );
            }
            catch( SoapUIException e )
            {
                Logging.logError( e );
                UISupport.showErrorMessage( e.getMessage() );
            }
            catch( SQLException e )
            {
                Logging.logError( e );
                UISupport.showErrorMessage( "Can't get the Connection for specified properties; " + e.toString() );
            }
            catch( Exception e )
            {
                Logging.logError( e );
                UISupport.showErrorMessage( e.toString() );
            }
            finally
            {
                closeConnection( connection );
            }
        }
    }

    /**
     * Creates the builder on first use, then points it at a new connection. The metadata provider
     * is reused across calls and only its connection changes, and the previous builder connection
     * is closed unless it is the same object. The syntax provider is chosen once, from the first
     * connection, and kept afterwards. A metadata refresh failure is logged and leaves the builder
     * without fresh metadata.
     */
    private void addQueryBuilderComponent() throws SQLException, SoapUIException
    {
        initQueryBuilderComponent();
        Connection conn = supplyConnectionForBuildPanel();
        if( this.metadataProvider == null )
        {
            this.metadataProvider = new JdbcMetadataProvider();
        }
        this.metadataProvider.setConnection( conn );
        if( builderConnection != conn )
        {
            closeConnection( builderConnection );
        }
        builderConnection = conn;

        if( this.syntaxProvider == null )
        {
            if( isPostgreSqlDb( conn ) )
            {
                this.syntaxProvider = new PostgreSQLSyntaxProvider();
            }
            else
            {
                this.syntaxProvider = new AutoSyntaxProvider();
            }
        }
        this.queryBuilder.setSyntaxProvider( this.syntaxProvider );
        this.queryBuilder.setMetadataProvider( this.metadataProvider );

        try
        {
            this.queryBuilder.refreshMetadata();
        }
        catch( QueryBuilderException e )
        {
            log.error( e );
        }
    }

    /**
     * True only when the product name equals PostgreSQL, ignoring case. A lookup failure is logged
     * and treated as not PostgreSQL.
     */
    private boolean isPostgreSqlDb( Connection conn )
    {
        String productName = null;

        try
        {
            productName = JdbcUtils.getDatabaseProductName( conn );
        }
        catch( SQLException e )
        {
            Logging.logError( e, messages.get( "DBConnectionAndQueryWizard.Error.PostgreSQLProductType" ) );

        }
        if( !StringUtils.isBlank( productName ) && productName.equalsIgnoreCase( "PostgreSQL" ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Runs once; later calls keep the existing builder. Icon and tree settings are applied inside
     * begin/endUpdate pairs so that they take effect together. System tables, views, procedures
     * and synonyms are hidden from the metadata tree.
     */
    private void initQueryBuilderComponent()
    {
        if( this.queryBuilder == null )
        {
            this.queryBuilder = new QueryBuilder();
            this.queryBuilder.beginUpdate();
            ImageIcon tableIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-table.png" );
            ImageIcon folderWithTableIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-folder-table.png" );
            ImageIcon folderIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-folder.png" );
            ImageIcon folderWithBulletIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-folder-bullet-green.png" );
            ImageIcon databaseTableIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-database-table.png" );
            ImageIcon chartIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-chart-organisation.png" );
            ImageIcon bulletIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-bullet-green.png" );
            ImageIcon viewIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-view.png" );
            ImageIcon synonymIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-synonym.png" );
            ImageIcon procedureIcon = ImageLoaderSingleton.INSTANCE.load( "/aqb-procedure.png" );
            QueryStructureTreeOptions qsto = this.queryBuilder.getQueryStructureTreeOptions();
            qsto.beginUpdate();
            qsto.setFieldIcon( bulletIcon );
            qsto.setFieldsIcon( folderWithBulletIcon );
            qsto.setFromIcon( folderWithTableIcon );
            qsto.setFromObjIcon( databaseTableIcon );
            qsto.setQueriesIcon( chartIcon );
            qsto.endUpdate();
            MetadataTreeOptions mto = this.queryBuilder.getMetadataTreeOptions();
            mto.beginUpdate();
            mto.setGroupingType( ObjectsGroupingType.DatabaseSchemaType );
            mto.setSortingType( ObjectsSortingType.SchemaTypeName );
            mto.setDatabaseIcon( folderIcon );
            mto.setSchemaIcon( folderIcon );
            mto.setTablesNodeIcon( folderIcon );
            mto.setViewsNodeIcon( folderIcon );
            mto.setProceduresNodeIcon( folderIcon );
            mto.setSynonymsNodeIcon( folderIcon );
            mto.setSystemTablesIcon( tableIcon );
            mto.setSystemViewsIcon( viewIcon );
            mto.setSystemProceduresIcon( procedureIcon );
            mto.setSystemSynonymsIcon( synonymIcon );
            mto.setUserTablesIcon( tableIcon );
            mto.setUserViewsIcon( viewIcon );
            mto.setUserProceduresIcon( procedureIcon );
            mto.setUserSynonymsIcon( synonymIcon );
            mto.setShowSystemTables( false );
            mto.setShowSystemViews( false );
            mto.setShowSystemProcedures( false );
            mto.setShowSystemSynonyms( false );
            mto.endUpdate();
            this.queryBuilder.endUpdate();
            this.sqlBuilder = new PlainTextSQLBuilder();
            this.sqlBuilder.setQueryBuilder( this.queryBuilder );
            // Every SQL change from the graphical builder replaces the editor text. A failure is
            // shown and then rethrown.
            this.sqlBuilder.addSQLUpdatedEventListener( new SQLUpdatedEventListener()
            {
                public void sqlUpdatedEventOccurred( SQLUpdatedEvent event )
                {
                    try
                    {
                        queryBuilderArea.setText( sqlBuilder.getSQL() );
                    }
                    catch( QueryBuilderException ex )
                    {
                        UISupport.showErrorMessage( ex.getMessage() );
                        throw ex;
                    }
                }
            } );
        }
    }

    /**
     * A named connection from the container takes precedence. Otherwise the direct driver and
     * connection string are used when both are non-blank. Failing both, null is returned and the
     * builder gets no connection.
     */
    private Connection supplyConnectionForBuildPanel() throws SQLException, SoapUIException
    {
        if( dbConnContainer != null )
        {
            databaseConnection = dbConnContainer.getResourceByName( selectedDbConnName );
        }
        Connection con = null;
        if( databaseConnection != null )
        {

            con = JdbcUtils.initConnection( context, databaseConnection.getDriver(),
                    databaseConnection.getConnectionString(), databaseConnection.getPassword(),
                    databaseConnection.getJdbcConnectionProperties() );
        }
        else if( !StringUtils.isBlank( driver ) && !StringUtils.isBlank( connectionString ) )
        {
            con = JdbcUtils.initConnection( context, driver, connectionString, password,
                    connectionPropertiesHolder.getJdbcConnectionProperties() );
        }
        return con;
    }

    /**
     * Builds the statement from the form. Column names go into what and placeholders into
     * valuesStr, each followed by a comma that is trimmed afterwards. A sink insert into table
     * orders with id and name selected gives insert into orders(id,name) values (?,?); and a sink
     * procedure p gives {call p(?,?)};. A source procedure with input parameters a and b gives
     * {call p(:a,:b)}; and creates empty prepared properties a and b.
     */
    private void handleOkConfigureQuery()
    {
        String generatedQuery = null;
        String[] selectedColumns = com.eviware.soapui.support.StringUtils
                .toStringArray( columnsMultiselect.getSelectedOptions() );
        String selectedTableOrProc = ( String )tablesOrProcsComboBoxFormField.getSelectedOptions()[0];
        Set<String> inParams = new TreeSet<>();
        StringBuilder what = new StringBuilder();
        StringBuilder valuesStr = new StringBuilder();
        if( queryType.equals( "Data Source Select query" ) )
        {
            StoredProcedure sp = ( StoredProcedure )dbElementsMapSorted.get( selectedTableOrProc );
            inParams = sp.getInParams();
            preparedProperties = new StringToStringMap();
            if( !inParams.isEmpty() )
            {
                for( String clmn : inParams )
                {
                    what.append( clmn ).append( "," );
                    valuesStr.append( ":" ).append( clmn ).append( "," );
                    preparedProperties.put( clmn, "" );
                }
            }
            else
            {
                // without input parameters the selected columns are used as parameters
                if( selectedColumns.length > 0 )
                {
                    for( String clmn : selectedColumns )
                    {
                        what.append( clmn ).append( "," );
                        valuesStr.append( ":" ).append( clmn ).append( "," );
                    }
                }
            }
        }
        else if( queryType.equals( "Data Sink Insert query" ) )
        {
            if( isStoredProcedure() )
            {
                StoredProcedure sp = ( StoredProcedure )dbElementsMapSorted.get( selectedTableOrProc );
                inParams = sp.getInParams();
            }
            else
            {
                DBTable dbTable = ( DBTable )dbElementsMapSorted.get( selectedTableOrProc );
                inParams = dbTable.getColumnNames();
            }
            for( String clmn : selectedColumns )
            {
                what.append( clmn ).append( "," );
                valuesStr.append( "?" ).append( "," );
            }
        }
        String columnNames = "";
        String columnPropsValues = "";
        // Cuts at the last comma, so "id,name," becomes "id,name" and "?,?," becomes "?,?". With
        // nothing collected, both stay empty.
        if( what.length() > 0 )
        {
            columnNames = what.substring( 0, what.lastIndexOf( "," ) );
            columnPropsValues = valuesStr.substring( 0, valuesStr.lastIndexOf( "," ) );
        }
        // No table or procedure, or no collected column, leads to the else branch, which sets the
        // query to null.
        if( !StringUtils.isBlank( selectedTableOrProc ) && !StringUtils.isBlank( what.toString() ) )
        {
            if( storedProcedure )
            {
                if( queryType.equals( "Data Source Select query" ) )
                {
                    if( inParams.size() > 0 )
                    {
                        generatedQuery = "{call " + selectedTableOrProc + "(" + columnPropsValues + ")" + "};";
                    }
                    else
                    {
                        generatedQuery = "{call " + selectedTableOrProc + "()" + "};";
                    }
                }
                else if( queryType.equals( "Data Sink Insert query" ) )
                {
                    generatedQuery = "{call " + selectedTableOrProc + "(" + columnPropsValues + ")" + "};";
                }
            }
            else
            {
                if( queryType.equals( "Data Source Select query" ) )
                {
                    generatedQuery = "select " + columnNames + " from " + selectedTableOrProc + ";";
                }
                else if( queryType.equals( "Data Sink Insert query" ) )
                {
                    generatedQuery = "insert into " + selectedTableOrProc + "(" + columnNames + ") values ("
                            + columnPropsValues + ");";
                }
            }

            // With Add Properties checked, every existing property of the holder is removed and
            // one property per selected column is added, so the step's properties mirror the
            // statement.
            if( !jdbcRequest )
            {
                if( addProperties.getComponent().isSelected() )
                {
                    String[] props = testPropertyHolder.getPropertyNames();
                    for( String prop : props )
                    {
                        testPropertyHolder.removeProperty( prop );
                    }
                    for( String clmn : selectedColumns )
                    {
                        testPropertyHolder.addProperty( clmn );
                    }
                }
            }

            setQuery( generatedQuery );
        }
        else
        {
            // With no usable selection, all step properties are cleared for either query type and
            // the query becomes null.
            if( !jdbcRequest )
            {
                if( queryType.equals( "Data Source Select query" ) )
                {
                    String[] props = testPropertyHolder.getPropertyNames();
                    for( String prop : props )
                    {
                        testPropertyHolder.removeProperty( prop );
                    }
                }
                else if( queryType.equals( "Data Sink Insert query" ) )
                {
                    String[] props = testPropertyHolder.getPropertyNames();
                    for( String prop : props )
                    {
                        testPropertyHolder.removeProperty( prop );
                    }
                }
            }
            setQuery( null );
        }
    }

    /**
     * Gives every output column a property and makes the query return matching names. The query is
     * split at the first FROM in any letter case; aliases are inserted only in the part before it,
     * and the rest is used to find schema prefixes. Columns without an alias get one built from
     * their expression. If the expression cannot be found in the select list, as when it came from
     * a star, the alias is stored and unwrapSelectAll expands the star later. Nothing happens for
     * a JDBC request or with Add Properties unchecked.
     */
    private void handleOkConfigureQueryBuilder()
    {
        QueryStatistics qs = queryBuilder.getQueryStatistics();
        StatisticsOutputColumnList outputColumns = qs.getOutputColumns();
        if( !jdbcRequest && addProperties.getComponent().isSelected() )
        {
            String[] props = testPropertyHolder.getPropertyNames();
            for( String prop : props )
            {
                testPropertyHolder.removeProperty( prop );
            }

            // Example: select o.id from orders o gives fromIndex 12, replacingQueryPart "select
            // o.id " and restOfQuery "from orders o".
            int fromIndex = query.toUpperCase().indexOf( "FROM" );
            String replacingQueryPart = query;
            String restOfQuery = "";
            if( fromIndex > 0 )
            {
                replacingQueryPart = query.substring( 0, fromIndex );
                restOfQuery = query.substring( fromIndex );
            }
            HashMap<String, String> wrappedInSelectAll = new HashMap<>();
            for( int i = 0; i < outputColumns.getCount(); i++ )
            {
                StatisticsOutputColumn outputColumn = outputColumns.get( i );
                String propName = outputColumn.getExpressionAlias();
                // Example: expression o.id without an alias keeps its two-part name, becomes
                // property o_id, and the select part becomes "select o.id as o_id ". Quotes are
                // stripped from the property name. The lookahead requires a non-word character
                // after the match, so o.id does not match inside o.idx.
                if( StringUtils.isBlank( outputColumn.getExpressionAlias() ) )
                {
                    String toReplace = outputColumn.getExpression();
                    String columnName = makeColumnPrefixAsInFrom( toReplace, restOfQuery );
                    propName = columnName.replace( TABLE_NAME_SEPARATOR, '_' );
                    propName = com.eviware.soapui.support.StringUtils.removeSingleAndDoubleQuotes( propName );
                    String withAlias = columnName + " as " + propName;
                    Pattern columnNamePattern = Pattern.compile( Pattern.quote( toReplace ) + "(?=\\W)" );
                    Matcher columnNameMatcher = columnNamePattern.matcher( replacingQueryPart );
                    if( columnNameMatcher.find() )
                    {
                        replacingQueryPart = columnNameMatcher.replaceAll( withAlias );
                    }
                    else
                    {
                        wrappedInSelectAll.put( toReplace, withAlias );
                    }
                }
                testPropertyHolder.addProperty( propName );
            }
            if( !wrappedInSelectAll.isEmpty() )
            {
                replacingQueryPart = unwrapSelectAll( replacingQueryPart, wrappedInSelectAll );
            }
            query = replacingQueryPart + restOfQuery;
        }
    }

    /**
     * Records the OK click for the owner's type. The checks run in order and the first match wins;
     * owners of any other type send nothing.
     */
    private void sendAnalyticsForOkAction()
    {
        if( modelItem instanceof WsdlDataSourceTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER, new String[] { "Source",
                    "DataSource" } );
        }
        else if( modelItem instanceof JdbcRequestTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER, new String[] { "Source",
                    "JdbcRequest" } );
        }
        else if( modelItem instanceof WsdlDataSinkTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER,
                    new String[] { "Source", "DataSink" } );
        }
        else if( modelItem instanceof AbstractMockService )
        {
            Analytics.trackAction( ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER_SERVICE_V,
                    new String[] { "Source", modelItem.getClass().getSimpleName() } );
        }
    }

    /**
     * Records the opening of the builder or form with the same type checks and order as
     * sendAnalyticsForOkAction.
     */
    private void sendAnalyticsOnWizardShow()
    {
        if( modelItem instanceof WsdlDataSourceTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER, new String[] { "Source",
                    "DataSource" } );
        }
        else if( modelItem instanceof JdbcRequestTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER, new String[] { "Source",
                    "JdbcRequest" } );
        }
        else if( modelItem instanceof WsdlDataSinkTestStep )
        {
            Analytics.trackAction( ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER,
                    new String[] { "Source", "DataSink" } );
        }
        else if( modelItem instanceof AbstractMockService )
        {
            Analytics.trackAction( ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER_SERVICE_V,
                    new String[] { "Source", modelItem.getClass().getSimpleName() } );
        }
    }

    /**
     * Drops a leading database qualifier from a name of three or more parts and reuses the prefix
     * written before the table in the from clause. Example: db1.orders.id with the from part "FROM
     * sales.orders o" finds orders at index 11, getNamePrefixIndex returns 5, and the result is
     * sales.orders.id. Without a prefix the result would be orders.id. Names with one or two parts
     * are returned unchanged.
     */
    private String makeColumnPrefixAsInFrom( String columnName, String fromPart )
    {
        String nameWithoutDB = columnName;
        String[] nameParts = columnName.split( "\\." );
        if( nameParts.length > 2 )
        {
            String tableName = nameParts[nameParts.length - 2];
            int tableNameIndex = fromPart.indexOf( tableName );
            int prefixIndex = getNamePrefixIndex( fromPart, tableNameIndex );
            if( prefixIndex >= 0 )
            {
                tableName = fromPart.substring( prefixIndex, tableNameIndex ) + tableName;
            }
            nameWithoutDB = tableName + "." + nameParts[nameParts.length - 1];
        }
        return nameWithoutDB;
    }

    /**
     * True only for a mock-service owner while its own licensed module is present.
     */
    private boolean isForVirtDatasource()
    {
        if( modelItem instanceof AbstractMockService
                && StaticLicenseFacade.isValidLicensePresent( LicensedModule.ServiceV ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Returns where a dotted qualifier starts when the character just before nameStartIndex is a
     * dot. It walks back to the nearest whitespace and returns the index after it. Example: in
     * "select t.*" with nameStartIndex 9, index 8 is a dot and the walk stops at the space at
     * index 6, giving 7. Returns -1 when no dot precedes the name or the name starts at index 0 or
     * 1.
     */
    private int getNamePrefixIndex( String sql, int nameStartIndex )
    {
        int prefixEndIndex = nameStartIndex - 1;
        if( prefixEndIndex > 0 && sql.charAt( prefixEndIndex ) == '.' )
        {
            int prefixBeginIndex = prefixEndIndex;
            do
            {
                prefixBeginIndex--;
            }
            while( !( Character.isWhitespace( sql.charAt( prefixBeginIndex ) ) ) );
            return prefixBeginIndex + 1;
        }
        return -1;
    }

    /**
     * Replaces each star in the select part with the aliases stored for columns that found no
     * match. For t.* only columns whose expression contains "t." are used; for a bare * every
     * stored alias is used, joined by ", ". Example: "select t.* " with t.id mapped to "t.id as
     * t_id" becomes "select t.id as t_id ".
     */
    private String unwrapSelectAll( String replacingQueryPart, HashMap<String, String> wrappedInSelectAll )
    {
        int selectAllIndex = 0;
        int tableNameIndex;
        while( ( selectAllIndex = replacingQueryPart.indexOf( '*', selectAllIndex ) ) > 0 )
        {
            StringBuffer aliases = new StringBuffer();
            tableNameIndex = getNamePrefixIndex( replacingQueryPart, selectAllIndex );
            if( tableNameIndex >= 0 )
            {
                String tableName = replacingQueryPart.substring( tableNameIndex, selectAllIndex );
                for( String column : wrappedInSelectAll.keySet() )
                {
                    if( column.contains( tableName ) )
                    {
                        if( aliases.length() != 0 )
                        {
                            aliases.append( ", " );
                        }
                        aliases.append( wrappedInSelectAll.get( column ) );
                    }
                }
            }
            else
            {
                tableNameIndex = selectAllIndex;
                for( String column : wrappedInSelectAll.keySet() )
                {
                    if( aliases.length() != 0 )
                    {
                        aliases.append( ", " );
                    }
                    aliases.append( wrappedInSelectAll.get( column ) );
                }
            }
            // String.replace swaps every occurrence of the prefix-and-star text, not only the
            // current one. The search then continues one character past the old star position.
            replacingQueryPart = replacingQueryPart.replace(
                    replacingQueryPart.substring( tableNameIndex, selectAllIndex + 1 ), aliases.toString() );
            selectAllIndex++;
        }
        return replacingQueryPart;
    }

    /**
     * Clears the grid, then adds one column per result column under its JDBC name (1-based index i
     * + 1) and one row per record. Every value is read as a string, and SQL NULL stays null.
     * Example: a result of 3 columns and 2 rows fires rows 0 to 1 as inserted. The result set is
     * closed here as well as by the caller.
     */
    private void addTableContent( ResultSet rs ) throws SQLException
    {
        clearTableContent();

        ResultSetMetaData rsMetaData = rs.getMetaData();
        int columnNumber = rsMetaData.getColumnCount();

        for( int i = 0; i < columnNumber; i++ )
        {
            tableModel.addColumn( rsMetaData.getColumnName( i + 1 ) );
        }

        int rowCount = 0;
        while( rs.next() )
        {
            Vector<String> row = new Vector<>();
            for( int i = 0; i < columnNumber; i++ )
            {
                row.add( i, rs.getString( i + 1 ) );
            }

            tableModel.addRow( row );
            rowCount++;
        }

        if( rowCount > 0 )
        {
            tableModel.fireTableRowsInserted( 0, rowCount - 1 );
        }
        rs.close();
    }

    /**
     * Removes all columns and rows and resets the result tab title to 0 rows. Rows are always
     * removed at index 0, because the remaining indices shift down after each removal.
     */
    private void clearTableContent()
    {
        tableModel.setColumnIdentifiers( ( Vector<?> )null );

        int cnt = tableModel.getRowCount();
        for( int i = 0; i < cnt; i++ )
        {
            tableModel.removeRow( 0 );
        }
        if( cnt > 0 )
        {
            tableModel.fireTableRowsDeleted( 0, cnt - 1 );
        }
        sqlPreviewPane.setTitleAt( 1, "Result Preview (" + tableModel.getRowCount() + " rows)" );
        logTable.revalidate();
    }

    private class ClearPreviewAction extends AbstractAction
    {
        public ClearPreviewAction()
        {
            putValue( SMALL_ICON, ImagePath.themed( "/clear.svg" ) );
            putValue( SHORT_DESCRIPTION, "Clears result preview" );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            clearTableContent();
        }
    }

    private class AddPreparedPropertyAction extends AbstractAction
    {
        public AddPreparedPropertyAction()
        {
            putValue( SMALL_ICON, ImagePath.themed( "/add.svg" ) );
            putValue( SHORT_DESCRIPTION, "Adds a Prepared Property" );
        }

        public void actionPerformed( ActionEvent e )
        {
            // A cancelled prompt adds nothing. Otherwise a row with an empty value is added. On a
            // later event-thread turn the last row is scrolled to and selected, and one turn after
            // that its value cell is opened for editing and focused, so each step sees the table
            // after the previous step has been processed.
            Object header = UISupport.prompt( "Specify name of property to add", "Add Property", "" );
            if( header != null )
            {
                prepPropTableModel.add( header.toString(), "" );
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        int row = prepPropLogTable.getRowCount() - 1;
                        prepPropLogTable.scrollRectToVisible( prepPropLogTable.getCellRect( row, 1, true ) );
                        prepPropLogTable.setRowSelectionInterval( row, row );
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                prepPropLogTable.editCellAt( prepPropLogTable.getRowCount() - 1, 1 );
                                prepPropLogTable.getEditorComponent().requestFocusInWindow();
                            }
                        } );
                    }
                } );
            }
        }
    }

    private class RemovePreparedPropertyAction extends AbstractAction
    {
        public RemovePreparedPropertyAction()
        {
            putValue( SMALL_ICON, ImagePath.themed( "/delete.svg" ) );
            putValue( SHORT_DESCRIPTION, "Removes the selected Prepared Properties from this Data Source" );
        }

        public void actionPerformed( ActionEvent e )
        {
            // Acts only when a row is selected and the user confirms.
            int row = prepPropLogTable.getSelectedRow();
            if( row == -1 )
            {
                return;
            }

            if( UISupport.confirm( "Delete selected property?", "Remove Property" ) )
            {
                prepPropTableModel.remove( row );
            }
        }
    }

    /**
     * Builds a toolbar with add and remove actions above a Name/Value table backed by
     * preparedProperties. Each existing entry is then added to the model again with its property
     * expansions resolved, so the table shows the expanded values.
     */
    private JPanel buildPreparedProperties()
    {
        JPanel preparedPropsComponent = new SBPanel();

        JXToolBar toolbar = UISupport.createSmallToolbar();
        RemovePreparedPropertyAction removePropertyAction = new RemovePreparedPropertyAction();
        AddPreparedPropertyAction addPropertyAction = new AddPreparedPropertyAction();
        JButton addPropertyButton = UISupport.createToolbarButton( addPropertyAction );
        toolbar.add( addPropertyButton );
        JButton removePropertyButton = UISupport.createToolbarButton( removePropertyAction );
        toolbar.add( removePropertyButton );

        prepPropTableModel = new StringToStringMapTableModel( preparedProperties, "Name", "Value", true );
        prepPropLogTable = JTableFactory.getInstance().makeJXTable( prepPropTableModel );

        prepPropLogTable.setHorizontalScrollEnabled( true );

        preparedPropsComponent.setLayout( new BorderLayout( 2, 2 ) );
        preparedPropsComponent.add( toolbar, BorderLayout.NORTH );
        preparedPropsComponent.add( new CommonJScrollPane( prepPropLogTable ), BorderLayout.CENTER );

        if( preparedProperties != null )
        {
            for( String key : preparedProperties.keySet() )
            {
                String value = PropertyExpander.expandProperties( context, preparedProperties.get( key ) );
                prepPropTableModel.add( key, value );
            }
        }

        return preparedPropsComponent;
    }

    /**
     * May be null when the wizard was created without prepared properties and no form OK created a
     * map.
     */
    public StringToStringMap getPreparedProperties()
    {
        return preparedProperties;
    }

    /**
     * Drops the dialog reference and closes both connections. Setting the fields to null means a
     * second release does not close them again.
     */
    public void release()
    {
        if( configureQuery != null )
        {
            configureQuery = null;
        }
        closeConnection( connection );
        connection = null;
        closeConnection( builderConnection );
        builderConnection = null;
    }
}
