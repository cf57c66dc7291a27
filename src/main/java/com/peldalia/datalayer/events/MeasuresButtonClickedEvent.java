package com.peldalia.datalayer.events;

/**
 * This event is fired when measures button is clicked.
 */
public class MeasuresButtonClickedEvent {
}
