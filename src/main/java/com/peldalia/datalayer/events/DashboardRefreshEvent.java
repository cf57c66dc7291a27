package com.peldalia.datalayer.events;

/**
 * Event for refreshing the Dashboard.
 */
public class DashboardRefreshEvent {
}
