// Stand-in for the support library's NotificationCompat: its Builder hands each call on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Unlike the support library, which also works on platforms without
 * android.app.Notification.Builder, this needs that class at run time.
 */
public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder m_builder;

        public Builder(Context context) {
            m_builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            m_builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            m_builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            m_builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            m_builder.setTicker(tickerText);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            m_builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setNumber(int number) {
            m_builder.setNumber(number);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            m_builder.setContentIntent(intent);
            return this;
        }

        public Builder setDefaults(int defaults) {
            m_builder.setDefaults(defaults);
            return this;
        }

        public Notification build() {
            return m_builder.build();
        }
    }
}
