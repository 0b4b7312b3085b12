/*
 * Holds a page of notifications plus a previous string, and fetches such a page. getNotifications
 * appends the caller's string directly to the notifications base URL and decodes the whole
 * response as one NotificationStream. The caller therefore supplies any query string or path
 * itself. Notification is a plain holder for one entry.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class NotificationStream extends WayInServiceObject implements Serializable {

    private Notification[] notifications;

    public NotificationStream() {

    }

    public Notification[] getNotifications() {
        return notifications;
    }

    public void setNotifications(Notification[] notifications) {
        this.notifications = notifications;
    }

    public static class Notification implements Serializable {

        private String message;
        private Date creationTime;
        private boolean isNew;
        private String notificationType;
        private String userId;
        private String referencedKey;
        private Avatar avatar;

        public Notification() {

        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * getIsNew and setIsNew give the property the name isNew, not new.
         */
        public boolean getIsNew() {
            return isNew;
        }

        public void setIsNew(boolean aNew) {
            isNew = aNew;
        }

        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }

        public String getReferencedKey() {
            return referencedKey;
        }

        public void setReferencedKey(String referencedKey) {
            this.referencedKey = referencedKey;
        }

        public Date getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(Date creationTime) {
            this.creationTime = creationTime;
        }

        public Avatar getAvatar() {
            return avatar;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * previous is declared after the nested class. It is stored and returned exactly as set.
     */
    private String previous;

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public static ServiceTask getNotifications(final String aURLString,
                                               final ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // The base URL is built when the task runs, not when getNotifications is called.
                String urlString = getServiceURL("/1.1/notifications");
                // The suffix is appended with no separator or encoding. Example: "?offset=0" gives
                // the base followed by /1.1/notifications?offset=0, and a null suffix appends
                // "null".
                urlString += aURLString;

                // The response decodes as a single NotificationStream, not as an array of
                // notifications.
                setResult(serviceGet(urlString, NotificationStream.class));
            }
        };

        return (ServiceTask) t.execute();
    }
}
