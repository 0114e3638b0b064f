package com.calrinia.service;

import android.service.notification.NotificationListenerService;

/**
 * Enabled as a notification listener, it lets the expanded music panel read the active media
 * sessions.
 */
public class MusicNotificationListener extends NotificationListenerService {
}
