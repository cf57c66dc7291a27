package com.peldalia.datalayer.events;

/**
 * This event is fired when the access token is not valid anymore
 */
public class AccessTokenInvalidEvent{
}
