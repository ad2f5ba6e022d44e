/*
 * Wraps one JUnit sub-report as a report the user can choose and generate.
 * getConfigurationComponent lazily builds a Swing form for the page style, the output folder and
 * whether passed test steps are kept, and fills it from Settings. generate first copies any form
 * values back into Settings under class-prefixed keys. It then reads them back with defaults and
 * hands them to JUnitReportEngine.createReport. The same three keys connect the form, the stored
 * settings and the folder override in the three-argument generate.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class GeneratableJUnitReport implements GeneratableReport
{
   private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );
   private final static String STYLE_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Style";
   private final static String FOLDER_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Folder";
   private final static String INCLUDING_PASSED_TEST_STEPS = GeneratableJUnitReport.class.getSimpleName() + "@Modify";
   private JUnitSubReport subReport;
   private ModelItem modelItem;
   private SwingXFormImpl form;

   public GeneratableJUnitReport( JUnitSubReport subReport, ModelItem modelItem )
   {
      this.subReport = subReport;
      this.modelItem = modelItem;
   }

   public String generate( Settings settings ) throws Exception
   {
      // The form exists only after getConfigurationComponent has run, so values the user edited
      // are stored first; otherwise earlier stored settings are used unchanged.
      if( form != null )
      {
         settings.setString( STYLE_SETTING, form.getComponentValue( "Style" ) );
         settings.setString( FOLDER_SETTING, form.getComponentValue( "Folder" ) );
         settings.setString( INCLUDING_PASSED_TEST_STEPS, form.getComponentValue( "Modify" ) );
      }

      String style = settings.getString( STYLE_SETTING, "Multiple Pages" );
      String folder = settings.getString( FOLDER_SETTING, "" );
      // parseBoolean treats anything other than "true" (in any case) as false, so a missing
      // setting leaves passed steps out.
      boolean includePassedTestSteps = Boolean.parseBoolean( settings.getString( INCLUDING_PASSED_TEST_STEPS, "false" ) );
      // Returns the URL of the generated index.html, or null if the folder was blank and the user
      // cancelled the directory dialog.
      return JUnitReportEngine.createReport( folder, subReport.getJUnitCollector(), modelItem, style, includePassedTestSteps );
   }

   @Override
   public String toString()
   {
      return getName();
   }

   public void release()
   {
      subReport = null;
      modelItem = null;
   }

   /**
    * A non-blank folder is saved into settings before generating. If the form has been built,
    * generate then overwrites that setting with the form's Folder value. Returns a one-element
    * array.
    */
   public String[] generate( Settings settings, String[] jrFormats, String folder ) throws Exception
   {
      // in this instance jrFormats are ignored completely
      if( StringUtils.isNotBlank( folder ) )
      {
         settings.setString( FOLDER_SETTING, folder );
      }
      return new String[] { generate( settings ) };
   }

   public String getName()
   {
      return messages.get( "GeneratableJUnitReport.Name" );
   }

   public JComponent getConfigurationComponent( Settings settings )
   {
      // The form is built once and reused on later calls.
      if( form == null )
      {
         form = new SwingXFormImpl( "Config", new FormLayout( "0px, left:pref, 5px, fill:default:grow" ) );
         form.addComponent( "Style", new XFormRadioGroup( new String[] { "Single Page (Print)", "Multiple Pages" } ) );
         form.addTextField( "Folder", "Where to create report", XForm.FieldType.FOLDER );
         form.addCheckBox( "Modify", "Include passed test steps" );
      }

      // Values are reloaded from settings on every call, so the form shows what generate stored
      // last.
      form.setComponentValue( "Style", settings.getString( STYLE_SETTING, "Multiple Pages" ) );
      form.setComponentValue( "Folder", settings.getString( FOLDER_SETTING, "" ) );
      form.setComponentValue( "Modify", settings.getString( INCLUDING_PASSED_TEST_STEPS, "false" ) );

      String labelNameFormatString = messages.get( "GeneratableReport.Form.LearnAbout" );
      JLabel helpLink = UISupport.createLabelLink( "/testing/reports/existing/html.html",
            String.format( labelNameFormatString, getName() ) );
      JPanel panel = form.getPanel();
      UISupport.setFocusLineBorder( helpLink );
      // Wraps the form panel together with the help link into the returned component.
      return UISupport.createPanelWithLearnAboutLink( panel, helpLink );
   }
}
