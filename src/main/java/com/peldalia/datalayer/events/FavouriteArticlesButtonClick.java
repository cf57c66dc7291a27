package com.peldalia.datalayer.events;

/**
 * This event is fired when favourites button is clicked
 */
public class FavouriteArticlesButtonClick {}
