/*
 * Extends the WSDL request editor panel so that the endpoint list is filtered through a non-manual
 * JMS endpoint filter and test properties can be dropped onto the HTTP headers table. It also
 * keeps the endpoint combo in step with environment switches and wraps the footer with a
 * learn-about link and an optional hint area. The constructor attaches the hint's submit listener
 * only if buildFooter has already set hint by the time the constructor body runs. release detaches
 * the project listener and submit listener that were registered along the way.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ProWsdlRequestDesktopPanel extends WsdlRequestDesktopPanel {
   private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlRequestDesktopPanel.class);
   private ProjectListener projectListener;
   private ProFeatureHintRequestListener proFeatureHintRequestListener;
   WsdlProjectPro project;
   private RequestHintComponent hint;

   public ProWsdlRequestDesktopPanel(WsdlRequest request) {
      super(request);

      // The hint field has no initializer, so a value assigned to it during the super constructor
      // is kept here. The listener is attached only when both a trial license exists and the hint
      // was created.
      if (hasTrialLicense() && hint != null) {
         proFeatureHintRequestListener = new ProFeatureHintRequestListener(request, hint);
         getRequest().addSubmitListener(proFeatureHintRequestListener);
      }

   }

   private boolean hasTrialLicense() {
      return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
      ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();

      // The inspector is looked up by its name. A null result means the editor has no headers
      // inspector, so no drop target is added.
      HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");

      if (inspector != null) {
         SBTable table = inspector.getHeadersTable();
         // Constructing the DropTarget attaches it to the headers table, so the object need not be
         // stored. Its default action is then set to link instead of copy or move.
         DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
         dropTarget.setDefaultActions(DnDConstants.ACTION_LINK);
      }

      return xmlEditor;
   }

   @Override
   protected void init(WsdlRequest request) {
      super.init(request);
   }

   @Override
   public void setEndpointsModel(WsdlRequest request) {
      // Replaces the inherited endpoints model with a filtered one. The request is cast because
      // the filtered model takes an AbstractHttpRequestInterface.
      endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface<?>) request, new NonManualJmsEndpointFilter());
   }

   @Override
   protected JComponent buildEndpointComponent() {
      JComboBox endpointCombo = (JComboBox) super.buildEndpointComponent();
      // The project is kept in a field so that release can later remove the listener registered
      // below.
      project = (WsdlProjectPro) ModelSupport.getModelItemProject(getRequest());
      enableEndpointCombo(endpointCombo, project);

      // When the environment switches, invokeLater queues the model refresh and the enable check
      // on the Swing event thread. This means they run after the current event rather than inside
      // the callback.
      this.projectListener = new ProjectListenerAdapter() {
         @Override
         public void environmentSwitched(Environment environment) {
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                  enableEndpointCombo(endpointCombo, project);
               }
            });
         }
      };

      // This listener is removed in release; until then the project holds a reference to this
      // panel through it.
      project.addProjectListener(this.projectListener);

      return endpointCombo;
   }

   @Override
   protected JComponent buildFooter() {
      JComponent footer = super.buildFooter();

      SBLink helpLink = UISupport.createExternalSBLink("/projects/ui/request/about.html", messages.get("ProWsdlRequestDesktopPanel.Form.LearnAbout"));

      JPanel result;
      // The hint area is built only if one of the two feature hints is enabled. Otherwise hint
      // stays null and the constructor adds no submit listener.
      if (ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled() || ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled()) {
         JPanel exploreFooter = new SBPanel(new BorderLayout());
         exploreFooter.add(footer, BorderLayout.CENTER);
         hint = new RequestHintComponent(getModelItem());
         JComponent hintComponent = hint.getComponent();
         // The hint component starts hidden below the inherited footer.
         hintComponent.setVisible(false);
         exploreFooter.add(hintComponent, BorderLayout.SOUTH);
         result = UISupport.createPanelWithLearnAboutLink(exploreFooter, helpLink);
      } else {
         result = UISupport.createPanelWithLearnAboutLink(footer, helpLink);
      }
      // The border goes on the outer wrapping panel, so it surrounds the link and the hint as well
      // as the inherited footer.
      Border footerBorder = buildFooterBorder();
      result.setBorder(footerBorder);

      return result;
   }

   @Override
   protected boolean release() {
      // project is null when buildEndpointComponent never ran, and then there is no listener to
      // remove.
      if (project != null) {
         project.removeProjectListener(this.projectListener);
      }

      if (proFeatureHintRequestListener != null) {
         // The request may already be gone at release time. The hint listener is released either
         // way.
         if (getRequest() != null) {
            getRequest().removeSubmitListener(proFeatureHintRequestListener);
         }
         proFeatureHintRequestListener.release();
      }
      return super.release();
   }
}
