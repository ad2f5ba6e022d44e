// Stand-in for the host platform's user notifications: keeps each notice and shows it to the user once.
package com.welvitro.ready.core.usernotification;

import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class UserNotificationService {
    private final List<UpdateApiDefinitionNotification> notifications = new ArrayList<>();

    @Inject
    public UserNotificationService() {
    }

    /**
     * Keeps the notice and shows it in a message box on the Swing thread.
     */
    public void addUserNotification(UpdateApiDefinitionNotification notification) {
        synchronized (notifications) {
            notifications.add(notification);
        }
        UISupport.invokeLater(() -> UISupport.showInfoMessage(notification.getMessage()));
    }

    public boolean isNotificationAlreadySent(UpdateApiDefinitionNotification notification) {
        synchronized (notifications) {
            return notifications.contains(notification);
        }
    }
}
