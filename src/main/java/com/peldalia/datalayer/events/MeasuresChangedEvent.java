package com.peldalia.datalayer.events;

/**
 * Event for notifying that measures has changed (added new measures, deleted measures or updated measures).
 */
public class MeasuresChangedEvent {}
