/*
 * Renames a REST service through a text prompt after a license check, and refuses any name already
 * used by an interface in the same project. The user is re-prompted until they give a free name,
 * leave the input blank, or keep the current name.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

import org.apache.commons.lang3.StringUtils;

@ActionConfiguration(targetType = AbstractRestService.class)
public class RenameRestServiceAction extends AbstractSoapUIAction<AbstractRestService> {
    public static final MessageSupport messages = MessageSupport.getMessages(RenameRestServiceAction.class);

    private static final String ACTION_TITLE = messages.get("Title");
    private static final String ACTION_DESCRIPTION = messages.get("Description");

    private static final String FORM_ACTION_TITLE = messages.get("Form.Title");
    private static final String FORM_ACTION_DESCRIPTION = messages.get("Form.Description");
    private static final String FORM_ACTION_UNIQUE_DESCRIPTION = messages.get("Form.UniqueDescription");

    public static final String SOAPUI_VALID_LICENCE_ERROR = messages.get("Form.LicenseError");

    public RenameRestServiceAction() {
        super(ACTION_TITLE, ACTION_DESCRIPTION);
    }

    @Override
    public void perform(AbstractRestService service, Object param) {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(SOAPUI_VALID_LICENCE_ERROR);
            return;
        }
        // The prompt is prefilled with the current name. A null or blank answer ends the action in
        // the loop below.
        String name = UISupport.prompt(FORM_ACTION_DESCRIPTION, FORM_ACTION_TITLE, service.getName());

        // Collects the names of every interface in the project, including this service's own name.
        StringList names = new StringList();
        for (Interface interfaceList : service.getProject().getInterfaceList()) {
            names.add(interfaceList.getName());
        }

        // Re-prompts while the trimmed name is already taken. It leaves silently when the answer
        // is blank or equals the current name, so keeping the old name is a no-op. For example, "
        // Pets " for a service named "Pets" trims to a taken name, matches the current one, and
        // returns.
        while (StringUtils.isBlank(name) || (names.contains(name.trim()))) {
            if (StringUtils.isBlank(name) || StringUtils.equals(service.getName(), name.trim())) {
                return;
            }

            name = UISupport.prompt(FORM_ACTION_UNIQUE_DESCRIPTION, FORM_ACTION_TITLE, service.getName());
        }

        // The trimmed name is stored, so surrounding spaces never reach the service.
        service.setName(name.trim());
    }

}
