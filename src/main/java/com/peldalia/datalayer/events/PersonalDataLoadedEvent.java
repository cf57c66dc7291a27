package com.peldalia.datalayer.events;

/**
 * This event is used to notify that personalData is fully loaded.
 */
public class PersonalDataLoadedEvent {}
