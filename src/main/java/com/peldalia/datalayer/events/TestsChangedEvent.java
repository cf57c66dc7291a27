package com.peldalia.datalayer.events;

/**
 * Event for notifying that tests has changed (added new tests, deleted tests or updated tests).
 */
public class TestsChangedEvent {}
