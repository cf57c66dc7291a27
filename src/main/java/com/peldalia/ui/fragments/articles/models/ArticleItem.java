/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.peldalia.ui.fragments.articles.models;

public interface ArticleItem
{
}
