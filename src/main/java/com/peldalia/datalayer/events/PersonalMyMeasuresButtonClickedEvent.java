package com.peldalia.datalayer.events;

/**
 *  This event is fired when MyMeasures button is hit.
 */
public class PersonalMyMeasuresButtonClickedEvent {}
