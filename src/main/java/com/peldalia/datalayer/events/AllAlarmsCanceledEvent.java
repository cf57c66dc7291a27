package com.peldalia.datalayer.events;

/**
 * Event for notifying that all alarms have been canceled.
 */
public class AllAlarmsCanceledEvent {
}
